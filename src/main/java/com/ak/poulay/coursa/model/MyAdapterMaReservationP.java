/*
 * Lists the user's ride reservations from MaCoursePVal entries: driver photo, date, start,
 * destination and reservation status, with the status colored by its value. Rows are inflated from
 * mes_reservations_liste and their views are looked up once in the holder. onBindViewHolder fills
 * each row from the entry at its position. A tap reports the bind-time position to the listener
 * set through setOnClick, which must be set before a tap can happen.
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

public class MyAdapterMaReservationP extends RecyclerView.Adapter<MyAdapterMaReservationP.MyViewHolder> {
    private final List<MaCoursePVal> listMaCoursePVal;
    private OnItemClicked onClick;

    public MyAdapterMaReservationP(List<MaCoursePVal> listMaCoursePVal) {
        this.listMaCoursePVal = listMaCoursePVal;
    }

    @Override
    public int getItemCount() {
        return listMaCoursePVal.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mes_reservations_liste, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Context context = holder.photo_profil.getContext();
        MaCoursePVal maCoursePVal = listMaCoursePVal.get(position);

        // The photo address is the urlsite resource, a slash and the driver photo path, with the
        // userprofil image as the placeholder.
        Picasso.with(context)
                .load( context.getResources().getString(R.string.urlsite)+"/" + maCoursePVal.getDriverPhotoProfil())
                .placeholder(R.mipmap.userprofil)
                .into(holder.photo_profil);


        holder.date.setText(maCoursePVal.getCourseDate());
        holder.status_reservation.setText(maCoursePVal.getStatusReservation());
        holder.depart.setText(maCoursePVal.getDepart());
        holder.destination.setText(maCoursePVal.getDestination());

        // The position is fixed when the row is bound, so the callback gets that index even if the
        // list shifts later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(position);
            }
        });


        // Four exact status strings map to colors: waiting for confirmation, waiting for a driver,
        // cancelled and validated. Any other value leaves the text color as it was, possibly from
        // the reservation the recycled row showed before. getStatusReservation must not return
        // null.
        if(maCoursePVal.getStatusReservation().equals("En attente de confirmation")) {
            holder.status_reservation.setTextColor(ContextCompat.getColor(context,R.color.reservation_en_attente));
        } else if(maCoursePVal.getStatusReservation().equals("En attente de chauffeur")) {
            holder.status_reservation.setTextColor(ContextCompat.getColor(context,R.color.colorLink));
        } else if(maCoursePVal.getStatusReservation().equals("Annul\u00e9e")) {
            holder.status_reservation.setTextColor(ContextCompat.getColor(context,R.color.reservation_annulee));
        } else if(maCoursePVal.getStatusReservation().equals("Valid\u00e9e")) {
            holder.status_reservation.setTextColor(ContextCompat.getColor(context,R.color.reservation_validee));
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
        private TextView date,status_reservation,depart,destination;

        public MyViewHolder(View view) {
            super(view);


            photo_profil = view.findViewById(R.id.photo_profil);
            date = view.findViewById(R.id.date);
            status_reservation = view.findViewById(R.id.status_reservation);
            depart = view.findViewById(R.id.depart);
            destination = view.findViewById(R.id.destination);
        }
    }


}
