/*
 * Shows the user's complaints about past rides, reusing MaCoursePVal entries for the driver photo,
 * date, start, destination and complaint status, with the status colored by its value. Rows are
 * inflated from activity_reclamations_row, their views are looked up once in the holder, and
 * onBindViewHolder fills them per position. A tap passes the row's bind-time position to the
 * listener from setOnClick, which must be set before rows can be tapped.
 */
package com.ak.poulay.coursa.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyAdapterMaReclam extends RecyclerView.Adapter<MyAdapterMaReclam.MyViewHolder> {
    private final List<MaCoursePVal> listMaCoursePVal;
    private OnItemClicked onClick;

    public MyAdapterMaReclam(List<MaCoursePVal> listMaCoursePVal) {
        this.listMaCoursePVal = listMaCoursePVal;
    }

    @Override
    public int getItemCount() {
        return listMaCoursePVal.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_reclamations_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Context context = holder.photo_profil.getContext();
        MaCoursePVal maCoursePVal = listMaCoursePVal.get(position);

        // The photo address is the urlsite resource, a slash, then the driver photo path, with the
        // userprofil image shown until the photo loads.
        Picasso.with(context)
                .load( context.getResources().getString(R.string.urlsite)+"/" + maCoursePVal.getDriverPhotoProfil())
                .placeholder(R.mipmap.userprofil)
                .into(holder.photo_profil);


        holder.date.setText(maCoursePVal.getCourseDate());
        holder.status_reclamation.setText(maCoursePVal.getStatusReclamation());
        holder.depart.setText(maCoursePVal.getDepart());
        holder.destination.setText(maCoursePVal.getDestination());

        // The listener keeps the position captured at bind time, not the row's current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(position);
            }
        });


        // Three exact status strings choose a color: waiting for handling, being handled and
        // handled. Any other value, even one differing only in case or accents, leaves the text
        // color unchanged, which on a recycled row may be the previous complaint's color.
        // getStatusReclamation must not return null.
        if(maCoursePVal.getStatusReclamation().equals("En attente de traitement")) {
            holder.status_reclamation.setTextColor(ContextCompat.getColor(context,R.color.reservation_en_attente));
        } else if(maCoursePVal.getStatusReclamation().equals("En cours de traitement")) {
            holder.status_reclamation.setTextColor(ContextCompat.getColor(context,R.color.colorLink));
        } else if(maCoursePVal.getStatusReclamation().equals("Trait\u00e9")) {
            holder.status_reclamation.setTextColor(ContextCompat.getColor(context,R.color.colorVert));
        }

        
        
    }

    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    public interface OnItemClicked {
        void onItemClick(int position);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo_profil;
        private TextView date,depart,destination,status_reclamation;

        public MyViewHolder(View view) {
            super(view);


            photo_profil = view.findViewById(R.id.photo_profil);
            date = view.findViewById(R.id.date);
            depart = view.findViewById(R.id.depart);
            destination = view.findViewById(R.id.destination);
            status_reclamation = view.findViewById(R.id.status_reclamation);
        }
    }




}
