/*
 * Shows a list of MenuVal entries in a RecyclerView, inflating one menu_liste row per entry and
 * binding its title, description and image.
 */
package com.ak.poulay.coursa.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. getItemCount reads its size on every call, and
     * the caller must notify the adapter after changing the list.
     */
    private final List<MenuVal> listMenuVal;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titre;
        private TextView description;
        private ImageView image;

        public MyViewHolder(View itemView){
            super(itemView);
            titre = (TextView) itemView.findViewById(R.id.titre);
            description = (TextView) itemView.findViewById(R.id.description);
            image = (ImageView) itemView.findViewById(R.id.image);

        }
    }

    public MyAdapter(List<MenuVal> listMenuVal){
        this.listMenuVal = listMenuVal;
    }
    @Override
    public int getItemCount(){
        return listMenuVal.size();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params apply.
        View view = inflater.inflate(R.layout.menu_liste, parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MenuVal menuVal = listMenuVal.get(position);
        holder.titre.setText(menuVal.getTitre());
        holder.description.setText(menuVal.getDescription());
        // getImage must return a valid resource id, since setImageResource resolves its int
        // argument as one.
        holder.image.setImageResource(menuVal.getImage());

    }

}
