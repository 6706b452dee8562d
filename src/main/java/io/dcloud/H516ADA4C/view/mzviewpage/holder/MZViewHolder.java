package io.dcloud.H516ADA4C.view.mzviewpage.holder;

import android.content.Context;
import android.view.View;

/**
 * The context is given to both methods because the holder keeps none of its own.
 */
public interface MZViewHolder<T> {
    /**
     * 创建View
     */
    public View createView(Context context);

    /**
     * 绑定数据
     * @param context 上下文
     * @param position 数据位置
     * @param data 数据
     */
    public void onBind(Context context, int position, T data);
}
