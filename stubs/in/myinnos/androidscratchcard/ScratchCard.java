// Small working replacement for the scratch card library (in.myinnos.androidscratchcard), which is not
// served: written from this app's calls only. The view draws its scratch drawable over what lies behind
// it; a finger dragged across clears a stroke, and each move reports the fraction of the card uncovered
// so far, counted on a grid of cells whose centres the strokes have passed over.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {
  public interface OnScratchListener {
    void onScratch(ScratchCard scratchCard, float visiblePercent);
  }

  private static final int CELLS = 20;
  private final boolean[] scratched = new boolean[CELLS * CELLS];
  private final Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();
  private Drawable drawable;
  private OnScratchListener listener;
  private int scratchedCount;
  private float lastX, lastY;

  public ScratchCard(Context context) {
    super(context);
    erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    erase.setStyle(Paint.Style.STROKE);
    erase.setStrokeCap(Paint.Cap.ROUND);
    erase.setStrokeJoin(Paint.Join.ROUND);
    erase.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
  }

  public void setScratchDrawable(Drawable drawable) {
    this.drawable = drawable;
    invalidate();
  }

  public void setOnScratchListener(OnScratchListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (drawable == null) return;
    int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
    drawable.setBounds(0, 0, getWidth(), getHeight());
    drawable.draw(canvas);
    canvas.drawPath(path, erase);
    canvas.restoreToCount(layer);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (getVisibility() != VISIBLE) return false; // a card that has gone is no longer scratched
    float x = event.getX(), y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        path.moveTo(x, y);
        uncover(x, y, x, y);
        break;
      case MotionEvent.ACTION_MOVE:
        path.lineTo(x, y);
        uncover(lastX, lastY, x, y);
        if (listener != null) listener.onScratch(this, (float) scratchedCount / scratched.length);
        break;
      default:
        return true;
    }
    lastX = x;
    lastY = y;
    invalidate();
    return true;
  }

  // Marks each cell whose centre lies within the stroke's reach of the segment from (x0, y0) to (x1, y1)
  private void uncover(float x0, float y0, float x1, float y1) {
    float cellWidth = (float) getWidth() / CELLS, cellHeight = (float) getHeight() / CELLS;
    float reach = erase.getStrokeWidth() / 2;
    int steps = 1 + (int) (2 * Math.hypot(x1 - x0, y1 - y0) / reach);
    for (int s = 0; s <= steps; s++) {
      float x = x0 + (x1 - x0) * s / steps, y = y0 + (y1 - y0) * s / steps;
      for (int cell = 0; cell < scratched.length; cell++) {
        float cx = (cell % CELLS + 0.5f) * cellWidth, cy = (cell / CELLS + 0.5f) * cellHeight;
        if (!scratched[cell] && Math.hypot(cx - x, cy - y) <= reach) {
          scratched[cell] = true;
          scratchedCount++;
        }
      }
    }
  }
}
