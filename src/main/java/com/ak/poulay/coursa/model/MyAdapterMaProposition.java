/*
 * Lists drivers' offers for one ride, each row with the driver's details, accept and refuse
 * buttons, and a progress bar counting down the time left to answer. On bind, each driver id gets
 * one CountDownTimer, kept in timerMap so that rebinding the same driver while scrolling does not
 * start a second one. barreMap tells each timer which bar shows its driver. A timer running out, a
 * refuse tap or a negative remaining time each end in onRefuserClick with the driver id, so the
 * setOnClick listener must be set before rows are bound.
 */
package com.ak.poulay.coursa.model;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class MyAdapterMaProposition extends RecyclerView.Adapter<MyAdapterMaProposition.MyViewHolder> {
    private final List<MaCourseProposition> listMaCourseProposition;
    private OnItemClicked onClick;

    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    public MyAdapterMaProposition(List<MaCourseProposition> listMaCourseProposition) {
        this.listMaCourseProposition = listMaCourseProposition;
    }

    /**
     * Started timers keyed by driver id. An entry means a timer already runs for that driver, and
     * removing it lets the next bind of that driver start a new one.
     */
    private HashMap<String, CountDownTimer> timerMap = new HashMap<>();

    /**
     * The progress bar that shows each driver now. A row is rebound to another driver while
     * scrolling, so a timer updates the bar bound last to its driver, and only while it still is.
     */
    private HashMap<String, ProgressBar> barreMap = new HashMap<>();

    /**
     * Only empties the map. Timers already started are not cancelled and still tick and finish.
     */
    public void clearTimerMap() {
        timerMap.clear();
    }

    @Override
    public int getItemCount() {
        return listMaCourseProposition.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_propositions_liste, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Context context = holder.photo_profil.getContext();
        MaCourseProposition maCourse = listMaCourseProposition.get(position);

        holder.prenom.setText(maCourse.getPrenom());
        holder.note.setText(maCourse.getDriverNote());
        holder.nbre_courses.setText(maCourse.getNbreCourses());
        holder.tarif.setText(maCourse.getTarifProposer()+" DA");
        holder.distance.setText(maCourse.getDistance());
        holder.voiture.setText(maCourse.getVoiture());

        Picasso.with(context)
                .load(context.getResources().getString(R.string.urlsite) + "/" + maCourse.getDriverPhotoProfil())
                .placeholder(R.mipmap.userprofil)
                .into(holder.photo_profil);

        // Tagging the bar with the driver id and registering it lets a running timer check whether
        // this bar still shows its driver.
        String id_user_driver = maCourse.getIdUserDriver();
        holder.countdown_progression.setTag(id_user_driver);
        barreMap.put(id_user_driver, holder.countdown_progression);

        holder.bouton_refuser_liste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the entry before the callback lets a later bind of the same driver
                // start afresh. The running timer itself is not cancelled here.
                timerMap.remove(id_user_driver);
                onClick.onRefuserClick(id_user_driver);
            }
        });

        holder.bouton_accepter_liste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onAccepterClick(id_user_driver);
            }
        });

        // The remaining time arrives as a string of seconds and becomes milliseconds, so "12"
        // gives 12000. A non-numeric string throws NumberFormatException.
        int countdown_restant = Integer.parseInt(maCourse.getCountdownRestant()) * 1000;

        // A negative value refuses the offer at once, with no timer. Zero still starts a timer,
        // which finishes right away.
        if (countdown_restant < 0) {
            onClick.onRefuserClick(id_user_driver);
        } else if (!timerMap.containsKey(maCourse.getIdUserDriver())) {
            Log.i("TTTTTTTTTTT", "MaCourse.getCountdownRestant() = " + countdown_restant + " de " + maCourse.getPrenom());

            // Ticks about once a second over the remaining milliseconds, and on each tick redraws
            // the bar that currently shows this driver.
            CountDownTimer timer = new CountDownTimer(countdown_restant, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Progress is measured against a fixed 15000 ms, so 7500 ms left gives
                    // 7500*100/15000 = 50. The product is computed in long before the cast to int.
                    int progression = (int) (millisUntilFinished * 100 / 15000);

                    ProgressBar barre = barreMap.get(id_user_driver);
                    if (id_user_driver.equals(barre.getTag())) barre.setProgress(progression);
                }

                // On expiry the entry is removed before refusing, just as a refuse tap does.
                public void onFinish() {
                    timerMap.remove(id_user_driver);
                    onClick.onRefuserClick(id_user_driver);
                }

            }.start();

            timerMap.put(id_user_driver, timer);
            // The timer is also stored on the offer object itself.
            maCourse.setTimer(timer);
        }
    }


    /**
     * This adapter passes the driver id (id_user_driver) to both methods.
     */
    public interface OnItemClicked {
        void onAccepterClick(String id_user_driver);
        void onRefuserClick(String id_user_driver);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo_profil;
        private TextView prenom,note,nbre_courses,tarif,distance,voiture;
        private Button bouton_refuser_liste,bouton_accepter_liste;
        ProgressBar countdown_progression;

        public MyViewHolder(View view) {
            super(view);
            photo_profil = view.findViewById(R.id.photo_profil);
            prenom = view.findViewById(R.id.prenom);
            note = view.findViewById(R.id.note);
            nbre_courses = view.findViewById(R.id.nbre_courses);
            tarif = view.findViewById(R.id.tarif);
            distance = view.findViewById(R.id.distance);
            voiture = view.findViewById(R.id.voiture);
            bouton_refuser_liste = view.findViewById(R.id.bouton_refuser_liste);
            countdown_progression = view.findViewById(R.id.countdown_progression);
            bouton_accepter_liste = view.findViewById(R.id.bouton_accepter_liste);


        }
    }


}
