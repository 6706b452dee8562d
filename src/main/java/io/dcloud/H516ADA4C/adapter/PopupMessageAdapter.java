/*
 * Backs a ListView that shows the three most recent chat room messages marked with the "no"
 * question state. addPopupMessage filters incoming messages by their remote extension, appends the
 * matches and trims the oldest. getView then shows each message's text and its sender's avatar.
 * The message list is the caller's list, so trimming also changes what the caller holds.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.demo.chatroom.constant.ChatRoomMessageExtensionType;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import io.dcloud.H516ADA4C.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMessageAdapter extends BaseAdapter {
    private List<ChatRoomMessage> messages=new ArrayList<>();
    private Context context;

    public PopupMessageAdapter(Context context,List<ChatRoomMessage> list) {
        this.messages=list;
        this.context = context;
    }

    public void addPopupMessage(List<ChatRoomMessage> list) {
        for (ChatRoomMessage message : list) {
            // Messages without a remote extension are skipped, so only tagged question messages
            // reach the list.
            if (message != null && message.getRemoteExtension() != null) {
                String questionState = (String) message.getRemoteExtension().get(ChatRoomMessageExtensionType.QUESTION);
                if (ChatRoomMessageExtensionType.QUESTION_NO.equals(questionState)) {
                    messages.add(message);
                }
            }
        }
        // keep only the latest messages
        int more = 3;
        // With 5 messages, indexes 0 and 1 are collected and removed. Removing from the highest
        // index down keeps the lower indexes valid, leaving the last 3.
        if (messages.size() > more) {
            List<Integer> removeIndex = new ArrayList<>();

            for (int i = 0; i < messages.size() - more; i++) {
                removeIndex.add(i);
            }
            for (int i = removeIndex.size() - 1; i >= 0; i--) {
                messages.remove(removeIndex.get(i).intValue());
            }
        }
        notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row is inflated only when no view is being recycled; a recycled row reuses the
        // holder stored in its tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_item,null);
            holder=new ViewHolder();
            holder.tv_message=convertView.findViewById(R.id.tv_message);
            holder.imageViewHeader=convertView.findViewById(R.id.imageViewHeader);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

            final ChatRoomMessage message = messages.get(position);

        if(message!=null){
            holder.tv_message.setText(message.getContent());
            // The avatar loads only when there is a sender account; otherwise a recycled row keeps
            // the previous avatar.
            if (!TextUtils.isEmpty(message.getFromAccount())) {
                holder.imageViewHeader.loadBuddyAvatar(message.getFromAccount());
            }
        }

        return convertView;
    }


    class ViewHolder{
        TextView tv_message;
        HeadImageView imageViewHeader;
    }
}
