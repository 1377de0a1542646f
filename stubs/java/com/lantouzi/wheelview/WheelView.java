// Replacement for the wheel view library, which is not served here: a row of items drawn side by
// side, the selected one marked with the centre mark; a touch selects the item under it and tells
// the listener.
package com.lantouzi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every item at once in equal-width cells and never scrolls, unlike the library's wheel,
 * which scrolls and flings through its items; here only a released touch moves the selection, to
 * the cell under it.
 */
public class WheelView extends View {

    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int position);
    }

    private List<String> items = new ArrayList<>();
    private String centerMark = "";
    private int selected;
    private OnWheelItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = 0;
        invalidate();
    }

    public void setAdditionCenterMark(String mark) {
        centerMark = mark;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float cell = (float) getWidth() / items.size();
        for (int i = 0; i < items.size(); i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? Color.WHITE : Color.LTGRAY);
            paint.setFakeBoldText(isSelected);
            String text = isSelected ? items.get(i) + centerMark : items.get(i);
            canvas.drawText(text, cell * i + cell / 2, getHeight() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty() && getWidth() > 0) {
            int position = (int) (event.getX() * items.size() / getWidth());
            selected = Math.max(0, Math.min(items.size() - 1, position));
            invalidate();
            if (listener != null) {
                listener.onWheelItemSelected(selected);
            }
        }
        return true;
    }
}
