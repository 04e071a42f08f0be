/*
 * RecyclerView adapter that lists apps from three parallel lists: links, icon addresses and names.
 * Each row shows its name and an icon that Glide loads. Tapping a row opens that row's link with
 * an ACTION_VIEW intent. The row count comes from the link list, so the name and icon lists must
 * be at least as long. If no activity can handle the link, a toast appears instead.
 */
package elrirex.volumebooster.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elrirex.volumebooster.R;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {

    private static LayoutInflater inflater = null;
    ArrayList<String> dLink = new ArrayList<String>();
    ArrayList<String> dName = new ArrayList<String>();
    ArrayList<String> dIcon =new ArrayList<String>();
    SparseBooleanArray mSparseBooleanArray;
    private Activity activity;
    int width;

    public AppList_Adapter_splash1(Activity dAct, ArrayList<String> dLinkUrl, ArrayList<String> dIcon,ArrayList<String> dName) {
        activity = dAct;
        this.dLink = dLinkUrl;
        this.dName = dName;
        this.dIcon = dIcon;
        // The size given here is only an initial capacity, so the array starts empty.
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_appstore_splash, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        holder.txtname.setText(dName.get(position));
        // Marking the name as selected lets a marquee-ellipsized label scroll.
        holder.txtname.setSelected(true);
        // The launcher icon stays visible until the image at the icon address has loaded, and it
        // remains if loading fails.
        Glide.with(activity)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.imgIcon);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so the row opens the link
                // that was current then.
                Uri uri = Uri.parse(dLink.get(position));

                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    activity.startActivity(myAppLinkToMarket);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }

    @Override
    public int getItemCount() {
        return dLink.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView imgIcon;
        public TextView txtname;
        public int position = getAdapterPosition();

        public MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imglogo);
            txtname = view.findViewById(R.id.txtname);
        }
    }
}
