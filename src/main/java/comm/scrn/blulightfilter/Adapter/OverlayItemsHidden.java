/*
 * Shows a second list of overlay choices in the same way as OverlayItems, reusing its
 * OverlayItemsModel and ItemSelected types and the same row layout. Each holder sizes its tile to
 * a square a quarter of the screen width. Binding tints the background and the indicator from the
 * model's colour resource ids, and shows the indicator only on the model whose name matches the
 * saved "overlay_color_name", which defaults to "night". A tap forwards temp_color and name to the
 * callback without saving or refreshing anything here.
 */
package comm.scrn.blulightfilter.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import comm.scrn.blulightfilter.R;
import comm.scrn.blulightfilter.Util.Prefs;

import java.util.ArrayList;

public class OverlayItemsHidden extends RecyclerView.Adapter<OverlayItemsHidden.ViewHolder> {

    Context context;
    ArrayList<OverlayItems.OverlayItemsModel> list_shown;
    OverlayItems.ItemSelected itemSelected;

    SharedPreferences sp;
    LinearLayout.LayoutParams liLayoutParams;
    View view;

    public OverlayItemsHidden(Context context, ArrayList<OverlayItems.OverlayItemsModel> list_shown, OverlayItems.ItemSelected itemSelected) {
        this.context = context;
        this.list_shown = list_shown;
        this.itemSelected = itemSelected;
        // Used only by the selection check in bindingDatas, which reads the saved name on every
        // bind.
        sp = Prefs.get(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_overlay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindingDatas(holder, position);
    }

    @Override
    public int getItemCount() {
        return list_shown.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView selection_indicator, image_bg, main_image;
        LinearLayout item_container;

        public ViewHolder(View view) {
            super(view);

            selection_indicator = view.findViewById(R.id.selection_indicator);
            image_bg = view.findViewById(R.id.image_bg);
            main_image = view.findViewById(R.id.main_image);
            item_container = view.findViewById(R.id.item_container);


            // The square's side is widthPixels / 4 with integer division, so 720 px gives 180 ×
            // 180.
            liLayoutParams = (LinearLayout.LayoutParams) item_container.getLayoutParams();
            liLayoutParams.width = ((context.getResources().getDisplayMetrics().widthPixels) / 4);
            liLayoutParams.height = ((context.getResources().getDisplayMetrics().widthPixels) / 4);
            item_container.setLayoutParams(liLayoutParams);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so the callback gets the model this
                    // recycled holder currently shows.
                    itemSelected.itemclicked(list_shown.get(getAdapterPosition()).getTemp_color(), list_shown.get(getAdapterPosition()).getName());
                }
            });

        }

        private void bindingDatas(ViewHolder holder, int position) {
            image_bg.setColorFilter(context.getResources().getColor(list_shown.get(position).getColor_id()));
            selection_indicator.setColorFilter(context.getResources().getColor(list_shown.get(position).getSel_color_id()));
            main_image.setImageResource(list_shown.get(position).getImage_svg());

            // Setting VISIBLE or GONE explicitly matters because holders are reused. When the
            // saved value (or "night") equals no model's name, every tile hides its indicator.
            if (sp.getString("overlay_color_name", "night").equals(list_shown.get(position).getName())) {
                selection_indicator.setVisibility(View.VISIBLE);
            } else {
                selection_indicator.setVisibility(View.GONE);
            }

        }
    }


}
