/*
 * Renders a chat conversation in which each Message row shows its text and time inside a bubble.
 * The bubble's background, side margins and text colors depend on the message origin. Rows are
 * inflated from activity_messaging_row, and onBindViewHolder sets every style property in both
 * origin branches, so a recycled row never keeps its previous message's look. convertDpToPixel
 * turns the dp margins into pixels, and a tap reports the bind-time position to the setOnClick
 * listener.
 */
package com.ak.poulay.coursa.model;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.R;

import java.util.List;

public class MyAdapterMessaging  extends RecyclerView.Adapter<MyAdapterMessaging.MyViewHolder> {
    private final List<Message> listMessage;
    private OnItemClicked onClick;

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText,heureMessageText;
        private View view_message;


        public MyViewHolder(View view) {
            super(view);

            messageText = view.findViewById(R.id.messageText);
            view_message = view.findViewById(R.id.view_message);
            heureMessageText = view.findViewById(R.id.heureMessageText);

        }
    }
    public MyAdapterMessaging(List<Message> listMessage) {
        this.listMessage = listMessage;
    }

    @Override
    public int getItemCount() {
        return listMessage.size();
    }

    @Override
    public MyAdapterMessaging.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_messaging_row, parent, false);
        return new MyAdapterMessaging.MyViewHolder(view);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and rounds, so at 480 dpi 90 dp becomes 90*3
     * = 270 px. It reads Resources.getSystem(), so it uses the system display metrics.
     */
    public static float convertDpToPixel(float dp) {
        Resources r = Resources.getSystem();
        float px = Math.round(dp * (r.getDisplayMetrics().densityDpi / 160f));
        return px;
    }
    @Override
    public void onBindViewHolder(final  MyAdapterMessaging.MyViewHolder holder, final int position) {

        Message message = listMessage.get(position);

        holder.messageText.setText(message.getMessage());


        // Keeps the first five characters of the time, so "14:32:10" shows "14:32". A string
        // shorter than five characters throws StringIndexOutOfBoundsException.
        String heureMessage = message.getHeureMessage().substring(0,5);
        holder.heureMessageText.setText(heureMessage);

        // Origin "0" gets the first background, a 90 dp left and 16 dp right margin that push the
        // bubble to the right, and white text. Any other origin mirrors the margins and uses dark
        // text. getOrigine must not return null.
        if(message.getOrigine().equals("0")) {
            holder.view_message.setBackgroundResource(R.drawable.message_background1);

            // The cast needs the bubble's parent layout to give it margin layout params, and it
            // throws ClassCastException otherwise.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.view_message.getLayoutParams();
            marginParams.leftMargin = (int) convertDpToPixel( 90 );
            marginParams.rightMargin = (int) convertDpToPixel( 16 );
            holder.view_message.setLayoutParams(marginParams);

            holder.messageText.setTextColor( holder.itemView.getResources().getColor(R.color.colorBlanc));
            holder.heureMessageText.setTextColor( holder.itemView.getResources().getColor(R.color.colorBlanc));
        } else {
            holder.view_message.setBackgroundResource(R.drawable.message_background2);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.view_message.getLayoutParams();
            marginParams.leftMargin = (int) convertDpToPixel( 16 );
            marginParams.rightMargin = (int) convertDpToPixel( 90 );
            holder.view_message.setLayoutParams(marginParams);

            holder.messageText.setTextColor( holder.itemView.getResources().getColor(R.color.colorNoir));
            holder.heureMessageText.setTextColor( holder.itemView.getResources().getColor(R.color.colorAccent3));
        }

        // The position is captured at bind time and passed to the listener as it was then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(position);
            }
        });
    }
    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }
}
