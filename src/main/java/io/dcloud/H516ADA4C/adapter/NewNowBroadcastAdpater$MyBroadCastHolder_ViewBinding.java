/*
 * Connects the thirteen views of one NewNowBroadcastAdpater row to its holder's fields and clears
 * them again, following ButterKnife's Unbinder contract. ButterKnife.bind locates this class by
 * the holder's binary name followed by "_ViewBinding", so renaming either class breaks the
 * binding. The constructor must succeed for every id before the holder is used. unbind nulls each
 * field and the target, so it can run only once per binding.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.dcloud.H516ADA4C.R;

public class NewNowBroadcastAdpater$MyBroadCastHolder_ViewBinding<T extends NewNowBroadcastAdpater.MyBroadCastHolder>
        implements Unbinder {
    /**
     * The bound holder. A null value means unbind has already run.
     */
    protected T target;

    @UiThread
    public NewNowBroadcastAdpater$MyBroadCastHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, if the id is absent from source or
        // the view cannot be cast to the requested type. The lookups stop at the first failure.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.ivReportLabel = Utils.findRequiredViewAsType(source, R.id.ivReportLabel, "field 'ivReportLabel'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvSendReportTime = Utils.findRequiredViewAsType(source, R.id.tvSendReportTime, "field 'tvSendReportTime'", TextView.class);
        target.tvReportSchool = Utils.findRequiredViewAsType(source, R.id.tvReportSchool, "field 'tvReportSchool'", TextView.class);
        target.tvReportTitle = Utils.findRequiredViewAsType(source, R.id.tvReportTitle, "field 'tvReportTitle'", TextView.class);
        target.tvReportWordContent = Utils.findRequiredViewAsType(source, R.id.tvReportWordContent, "field 'tvReportWordContent'", TextView.class);
        target.ivReportImageContent = Utils.findRequiredViewAsType(source, R.id.ivReportImageContent, "field 'ivReportImageContent'", ImageView.class);
        target.tvReadState = Utils.findRequiredViewAsType(source, R.id.tvReadState, "field 'tvReadState'", TextView.class);
        target.tvHot = Utils.findRequiredViewAsType(source, R.id.tvHot, "field 'tvHot'", TextView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
        target.llBroContentRoot = Utils.findRequiredViewAsType(source, R.id.llBroContentRoot, "field 'llBroContentRoot'", LinearLayout.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws instead of doing nothing, because the target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivAvatar = null;
        target.ivReportLabel = null;
        target.tvName = null;
        target.tvSendReportTime = null;
        target.tvReportSchool = null;
        target.tvReportTitle = null;
        target.tvReportWordContent = null;
        target.ivReportImageContent = null;
        target.tvReadState = null;
        target.tvHot = null;
        target.tvRank = null;
        target.llBroContentRoot = null;
        target.ivLike = null;

        // Clearing the target makes any later unbind call hit the check above.
        this.target = null;
    }
}
