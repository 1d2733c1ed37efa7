/*
 * Callbacks for a RecyclerView item: click and long click receive the item position, while a touch
 * receives the raw MotionEvent.
 */
package br.com.midavan.prgmedicao.Interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface RecyclerViewOnClickListenerHack {
    public void onClickListenerRecycler(View view, int position);
    public void onTouchClickListener(View view, MotionEvent event);
    public void onLongClickListener(View view, int position);
}
