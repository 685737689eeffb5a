/*
 * Shows overlay choices in a RecyclerView, with each choice drawn as a square tile from an
 * OverlayItemsModel: a tinted background, a tinted selection indicator and an icon. On each bind
 * the model's name is compared with the "overlay_color_name" string saved in SharedPreferences,
 * which defaults to "night", and the indicator appears only on the matching tile. A tap passes the
 * tapped model's temp_color and name to the ItemSelected callback. The adapter never writes the
 * preference or refreshes itself, so the indicator moves only when rows are bound again.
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

public class OverlayItems extends RecyclerView.Adapter<OverlayItems.ViewHolder> {

    Context context;
    ArrayList<OverlayItemsModel> list_shown;
    ItemSelected itemSelected;

    /**
     * The saved name is read here on every bind rather than cached, so a newly saved value shows
     * the next time rows are bound.
     */
    SharedPreferences sp;
    /**
     * Scratch params shared by all holders; each holder uses them only inside its own constructor.
     */
    LinearLayout.LayoutParams liLayoutParams;
    View view;

    public OverlayItems(Context context, ArrayList<OverlayItemsModel> list_shown, ItemSelected itemSelected) {
        this.context = context;
        this.list_shown = list_shown;
        this.itemSelected = itemSelected;
        sp = Prefs.get(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, but passing the parent
        // still lets the XML layout params be built.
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


            // Makes each tile a square whose side is a quarter of the screen width in pixels: 1080
            // px gives 270 × 270, and integer division drops any remainder, so 1081 also gives
            // 270. The cast needs item_container to sit inside a LinearLayout in the row layout.
            liLayoutParams = (LinearLayout.LayoutParams) item_container.getLayoutParams();
            liLayoutParams.width = ((context.getResources().getDisplayMetrics().widthPixels) / 4);
            liLayoutParams.height = ((context.getResources().getDisplayMetrics().widthPixels) / 4);
            item_container.setLayoutParams(liLayoutParams);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemSelected.itemclicked(list_shown.get(getAdapterPosition()).getTemp_color(),
                            list_shown.get(getAdapterPosition()).getName());
                }
            });

        }

        private void bindingDatas(ViewHolder holder, int position) {
            // The model holds colour resource ids, which are resolved here and applied as tints.
            image_bg.setColorFilter(context.getResources().getColor(list_shown.get(position).getColor_id()));
            selection_indicator.setColorFilter(context.getResources().getColor(list_shown.get(position).getSel_color_id()));
            main_image.setImageResource(list_shown.get(position).getImage_svg());

            // Both branches set visibility because a reused holder keeps the state of its previous
            // item. If no name matches the saved value, no tile shows the indicator.
            if (sp.getString("overlay_color_name", "night").equals(list_shown.get(position).getName())) {
                selection_indicator.setVisibility(View.VISIBLE);
            } else {
                selection_indicator.setVisibility(View.GONE);
            }
        }
    }


    public interface ItemSelected {
        /**
         * Receives the tapped model's temp_color and name.
         */
        void itemclicked(int temp, String name);
    }


    public static class OverlayItemsModel {
        String name;
        int color_id;
        int sel_color_id;
        int image_svg;
        int temp_color;


        /**
         * The parameter order differs from the field order: image_svg comes second, before the two
         * colour ids.
         */
        public OverlayItemsModel(String name, int image_svg, int color_id, int sel_color_id, int temp_color) {
            this.name = name;
            this.color_id = color_id;
            this.sel_color_id = sel_color_id;
            this.image_svg = image_svg;
            this.temp_color = temp_color;

        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColor_id() {
            return color_id;
        }

        public void setColor_id(int color_id) {
            this.color_id = color_id;
        }

        public int getSel_color_id() {
            return sel_color_id;
        }

        public void setSel_color_id(int sel_color_id) {
            this.sel_color_id = sel_color_id;
        }

        public int getImage_svg() {
            return image_svg;
        }

        public void setImage_svg(int image_svg) {
            this.image_svg = image_svg;
        }

        public int getTemp_color() {
            return temp_color;
        }

        public void setTemp_color(int temp_color) {
            this.temp_color = temp_color;
        }
    }

}
