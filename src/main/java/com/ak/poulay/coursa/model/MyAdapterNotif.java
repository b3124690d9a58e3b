/*
 * Shows a list of Notification entries, each row with a title, a description and an optional photo
 * loaded by address. When a photo is given, onBindViewHolder loads it with Picasso. Otherwise it
 * cancels any pending load into that image view and shows the blank drawable. A tap passes the
 * bind-time position to the listener set through setOnClick.
 */
package com.ak.poulay.coursa.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapterNotif extends RecyclerView.Adapter<MyAdapterNotif.MyViewHolder> {
    /**
     * The constructor stores the caller's list, so the caller's later changes show up once the
     * adapter is notified.
     */
    ArrayList<Notification> publicationArrayList;
    private OnItemClicked onClick;

    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public MyAdapterNotif(ArrayList<Notification> publicationArrayList) {
        this.publicationArrayList = publicationArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_row_notif, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        Notification notification = publicationArrayList.get(position);
        String titreNotification = notification.getTitreNotification();
        String descriptionNotification = notification.getDescriptionNotification();
        String photoNotification = notification.getPhotoNotification();


        holder.text_titre.setText(titreNotification);
        holder.text_description.setText(descriptionNotification);
        // An empty photo string shows the placeholder, so a recycled row drops the photo of the
        // notification it showed before. The value must not be null.
        if(!photoNotification.equals("")) {
            Picasso.with(holder.photo.getContext())
                    .load(photoNotification)
                    .placeholder(R.drawable.blank)
                    .into(holder.photo);
        } else {
            // Cancelling stops a load started for the row's earlier notification from finishing
            // later and replacing the blank image.
            Picasso.with(holder.photo.getContext()).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.blank);
        }

        // The listener reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return publicationArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView text_titre,text_nbre_photos,text_description;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            photo = itemView.findViewById(R.id.photo);
            text_titre = itemView.findViewById(R.id.text_titre);
            text_description = itemView.findViewById(R.id.text_description);
        }
    }
}
