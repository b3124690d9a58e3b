/*
 * Feeds a RecyclerView from a list of MaCoursePVal rides, one row per ride, showing the driver
 * photo, date, fare, start, destination and a flag view. onCreateViewHolder inflates
 * mes_courses_liste, and the holder looks up the child views once. onBindViewHolder then fills
 * them from the list entry at each position. A tap passes the row position to the listener given
 * through setOnClick, so that listener must be set before any row can be tapped.
 */
package com.ak.poulay.coursa.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The constructor stores the caller's list itself, so the caller changes that list and then
 * notifies the adapter.
 */
public class MyAdapterMaCourseP extends RecyclerView.Adapter<MyAdapterMaCourseP.MyViewHolder> {
    private final List<MaCoursePVal> listMaCoursePVal;
    /**
     * Stays null until setOnClick is called, and every row tap calls it.
     */
    private OnItemClicked onClick;


    public interface OnItemClicked {
        void onItemClick(int position);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo_profil;
        private TextView date,tarif,depart,destination;
        private View view_signaler;

        public MyViewHolder(View view) {
            super(view);


            photo_profil = view.findViewById(R.id.photo_profil);
            date = view.findViewById(R.id.date);
            tarif = view.findViewById(R.id.tarif);
            depart = view.findViewById(R.id.depart);
            destination = view.findViewById(R.id.destination);
            view_signaler = view.findViewById(R.id.view_signaler);
        }
    }
    public MyAdapterMaCourseP(List<MaCoursePVal> listMaCoursePVal) {
        this.listMaCoursePVal = listMaCoursePVal;
    }

    @Override
    public int getItemCount() {
        return listMaCoursePVal.size();
    }

    @Override
    public MyAdapterMaCourseP.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mes_courses_liste, parent, false);
        return new MyAdapterMaCourseP.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyAdapterMaCourseP.MyViewHolder holder, final int position) {
        Context context = holder.photo_profil.getContext();
        MaCoursePVal maCoursePVal = listMaCoursePVal.get(position);

        // The photo address is the urlsite string resource, a slash, then the driver photo path.
        // The userprofil image shows until the photo loads.
        Picasso.with(context)
                .load( context.getResources().getString(R.string.urlsite)+"/" + maCoursePVal.getDriverPhotoProfil())
                .placeholder(R.mipmap.userprofil)
                .into(holder.photo_profil);


        holder.date.setText(maCoursePVal.getCourseDate());
        holder.tarif.setText(maCoursePVal.getCourseTarif());
        holder.depart.setText(maCoursePVal.getDepart());
        holder.destination.setText(maCoursePVal.getDestination());

        // Only the exact string "1" shows the flag, and every other value hides it with GONE, so a
        // recycled row never keeps the previous ride's flag. getSignaler must not return null.
        if(maCoursePVal.getSignaler().equals("1")) {
            holder.view_signaler.setVisibility(View.VISIBLE);
        } else {
            holder.view_signaler.setVisibility(View.GONE);
        }


        // The listener keeps the position captured at bind time, so it reports the index the row
        // had when it was last bound.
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
