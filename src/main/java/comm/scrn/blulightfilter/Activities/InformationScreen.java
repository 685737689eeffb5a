/*
 * Runs a full-screen, three-page introduction in a ViewPager and closes itself when the user skips
 * or passes the last page. onCreate inflates the layout, and init looks up the views, builds the
 * adapter from three fragments and wires the skip and floating buttons. Two page-change listeners
 * then restyle the screen: one recolours the indicator and the button for each page, and the other
 * swaps the button icon and background image and spins the button while the user swipes. Both
 * listeners read the view fields that init fills in, so init must finish before any page event
 * arrives.
 */
package comm.scrn.blulightfilter.Activities;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rd.PageIndicatorView;

import comm.scrn.blulightfilter.Fragments.Fragment1;
import comm.scrn.blulightfilter.Fragments.Fragment2;
import comm.scrn.blulightfilter.Fragments.Fragment3;
import comm.scrn.blulightfilter.Fragments.FragmentAdapter;
import comm.scrn.blulightfilter.R;

public class InformationScreen extends AppCompatActivity {
    ViewPager pager;
    FragmentAdapter fragmentAdapter;
    private Fragment1 fragment1;
    private Fragment2 fragment2;
    private Fragment3 fragment3;
    PageIndicatorView pageIndicatorView;
    FloatingActionButton floating_btn;
    TextView skip_info;
    ImageView fragment_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_information_screen);

        // init must come after setContentView, because findViewById only finds views in the
        // inflated layout and would return null earlier.
        init();




        // This listener acts only on page selection: each of positions 0 to 2 maps to one colour,
        // applied to both the indicator's selected dot and the button tint so they always match.
        // Any other position leaves the colours as they are.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndicatorView.setSelection(position);
                if(position == 0){
                    pageIndicatorView.setSelectedColor(getApplicationContext().getResources().getColor(R.color.frag_yellow));
                    floating_btn.setBackgroundTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.frag_yellow)));
                }else if(position == 1){
                    pageIndicatorView.setSelectedColor(getApplicationContext().getResources().getColor(R.color.frag_orange));
                    floating_btn.setBackgroundTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.frag_orange)));
                }else if(position == 2){
                    pageIndicatorView.setSelectedColor(getApplicationContext().getResources().getColor(R.color.frag_pitch));
                    floating_btn.setBackgroundTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.frag_pitch)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // This second listener receives the same events as the first; between them they set the
        // whole look of each page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // positionOffset runs from 0 to 1, so the button turns once between two pages, for
                // example 180 degrees halfway.
                floating_btn.setRotation(positionOffset * 360);
            }

            @Override
            public void onPageSelected(int position) {

                // Pages 0 and 1 show a forward arrow because the button advances there. The last
                // branch catches every other position, so page 2 shows the done icon, in line with
                // the button closing the screen on that page.
                if(position == 0){
                    floating_btn.setImageResource(R.drawable.ic_arrow_forward);
                    fragment_bg.setImageResource(R.drawable.ic_info_yellow);

                }else if(position == 1){
                    floating_btn.setImageResource(R.drawable.ic_arrow_forward);
                fragment_bg.setImageResource(R.drawable.ic_info_orrange);

                }else {
                    floating_btn.setImageResource(R.drawable.ic_info_done);
                    fragment_bg.setImageResource(R.drawable.ic_info_pitch);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }

    /**
     * Order matters: the fragments are created before addFragments puts them in the adapter, and
     * the adapter is built before setAdapter. Swapping these steps would add null fragments or
     * attach a null adapter.
     */
    private void init() {

        fragment1 = new Fragment1();
        fragment2 = new Fragment2();
        fragment3 = new Fragment3();

        skip_info = findViewById(R.id.skip_info);
        fragment_bg = findViewById(R.id.fragment_bg);
        floating_btn = findViewById(R.id.floating_btn);
        pager = findViewById(R.id.fragment_container);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        addFragments();
        pager.setAdapter(fragmentAdapter);

        // Page 0's yellow is applied here directly, so the screen is already styled before any
        // page change reaches the listeners.
        floating_btn.setBackgroundTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.frag_yellow)));
        pageIndicatorView.setSelectedColor(getApplicationContext().getResources().getColor(R.color.frag_yellow));

        skip_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip closes the screen from any page without visiting the rest.
                finish();
            }
        });

        floating_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On pages 0 and 1 the button scrolls smoothly to the next page, for example from
                // 1 to 2. On page 2, the last one, it closes the screen instead.
                if(pager.getCurrentItem() == 0 || pager.getCurrentItem() == 1){
                    pager.setCurrentItem(pager.getCurrentItem() + 1 , true);
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * The fragments are registered in page order with empty titles, and this order fixes which
     * page each colour and icon in the listeners applies to.
     */
    private void addFragments() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addFragment(fragment1,"");
        fragmentAdapter.addFragment(fragment2,"");
        fragmentAdapter.addFragment(fragment3,"");
    }
}
