/*
 * Connects the eight views of one MyRankBroadcastAdpater row to its holder's fields and clears
 * them again, following ButterKnife's Unbinder contract. ButterKnife.bind locates this class by
 * the holder's binary name plus "_ViewBinding", so the class name has to match
 * MyRankBroadcastAdpater.MyBroadCastHolder. The constructor must run first and fill every field.
 * unbind then nulls every field and may only be called once.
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

public class MyRankBroadcastAdpater$MyBroadCastHolder_ViewBinding<T extends MyRankBroadcastAdpater.MyBroadCastHolder>
        implements Unbinder {
    /**
     * The holder being bound. It becomes null after unbind, and that null is how a second unbind
     * call is detected.
     */
    protected T target;

    @UiThread
    public MyRankBroadcastAdpater$MyBroadCastHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception that includes the field description if the id
        // is missing from source or is not of the expected type.
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
        target.iv_competition_avatar = Utils.findRequiredViewAsType(source, R.id.iv_competition_avatar, "field 'iv_competition_avatar'", ImageView.class);
        target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
        target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'tvSchool'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tvBroadcastNumber = Utils.findRequiredViewAsType(source, R.id.tvBroadcastNumber, "field 'tvBroadcastNumber'", TextView.class);
        target.ivBroadcastRank = Utils.findRequiredViewAsType(source, R.id.ivBroadcastRank, "field 'ivBroadcastRank'", ImageView.class);
        target.llAuthorRoot = Utils.findRequiredViewAsType(source, R.id.llAuthorRoot, "field 'llAuthorRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvRank = null;
        target.iv_competition_avatar = null;
        target.tv_author = null;
        target.tvSchool = null;
        target.tv_title = null;
        target.tvBroadcastNumber = null;
        target.ivBroadcastRank = null;
        target.llAuthorRoot = null;

        // Dropping the target reference marks this binding as spent.
        this.target = null;
    }
}
