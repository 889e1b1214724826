/*
 * Shows a list of help entries chosen by the "type" string extra of the launching intent. onCreate
 * reads that extra and, only when it is non-null and non-empty, calls buildHelpItems. That method
 * matches the extra case-insensitively against six screen names and fills a list of HelpModel
 * pairs, each holding an android.resource URI for a drawable and a localized caption. The list
 * goes to a HelpVideoLoadAdapter set on the RecyclerView; a type matching none of the names yields
 * an empty list and so an empty view. The close icon leaves the screen through the normal back
 * handling.
 */
package draravex.instamag.photo.collage.maker.grid.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.adapter.HelpVideoLoadAdapter;
import draravex.instamag.photo.collage.maker.grid.model.HelpModel;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    HelpVideoLoadAdapter adapter;
    /**
     * Raw List holding HelpModel entries; it is replaced by the new list buildHelpItems creates,
     * which is also the list the adapter receives.
     */
    List helpItems;

    /**
     * Screen name read from the intent extra "type"; stays null when the extra is missing.
     */
    String type;
    ImageView closeButton;



    /**
     * Starts the list empty so the field is never null before onCreate builds the real entries.
     */
    public HelpActivity() {
        this.helpItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        closeButton = findViewById(R.id.ivHelpClose);
        recyclerView = findViewById(R.id.rvHelp);

        // With a missing or empty "type" no adapter is attached, so the RecyclerView shows nothing
        // while the close button still works.
        if(getIntent()!=null){
            type = getIntent().getStringExtra("type");
            if(type!=null && !type.isEmpty()){

                // buildHelpItems both assigns the field and returns that same list, so this
                // assignment leaves the reference unchanged.
                helpItems = buildHelpItems(type);
                adapter = new HelpVideoLoadAdapter(this, helpItems);
                recyclerView.setAdapter(adapter);
            }
        }

        // Closing goes through onBackPressed, so the screen closes the same way it does for the
        // system back key.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns a new list for the given screen name, compared with equalsIgnoreCase, so "collage"
     * and "COLLAGE" both pick the first branch. mType must be non-null, which onCreate ensures
     * before calling. Every matched branch adds five entries drawn from the same five drawable and
     * caption pairs.
     */
    private List buildHelpItems(String mType) {
        // A fresh list on each call, so repeated calls never pile up duplicate entries.
        helpItems = new ArrayList<>();
        if(mType.equalsIgnoreCase("Collage")){
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strholdswap), getString(R.string.strHoldSwap)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.stroutside), getString(R.string.strCustomizeSize)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strzoom_rotate), getString(R.string.strZoomRotateWithTwoFinger)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strtap_photo), getString(R.string.strSingleImageEditOpation)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.straicut), getString(R.string.strAiCut)));
        }else if(mType.equalsIgnoreCase("editor")){
            // The editor, FreeStyle, pic_sew and Template branches add the same five entries in
            // the same order as Collage: hold-and-swap, outside, zoom-rotate, tap-photo, then AI
            // cut.
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strholdswap), getString(R.string.strHoldSwap)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.stroutside), getString(R.string.strCustomizeSize)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strzoom_rotate), getString(R.string.strZoomRotateWithTwoFinger)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strtap_photo), getString(R.string.strSingleImageEditOpation)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.straicut), getString(R.string.strAiCut)));
        }else if(mType.equalsIgnoreCase("FreeStyle")){
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strholdswap), getString(R.string.strHoldSwap)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.stroutside), getString(R.string.strCustomizeSize)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strzoom_rotate), getString(R.string.strZoomRotateWithTwoFinger)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strtap_photo), getString(R.string.strSingleImageEditOpation)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.straicut), getString(R.string.strAiCut)));
        }
        else if(mType.equalsIgnoreCase("AiCut")){
            // AiCut is the only branch with a different order: its AI cut entry comes first,
            // followed by the other four in the usual order.
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.straicut), getString(R.string.strAiCut)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strholdswap), getString(R.string.strHoldSwap)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.stroutside), getString(R.string.strCustomizeSize)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strzoom_rotate), getString(R.string.strZoomRotateWithTwoFinger)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strtap_photo), getString(R.string.strSingleImageEditOpation)));
        }else if(mType.equalsIgnoreCase("pic_sew")){
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strholdswap), getString(R.string.strHoldSwap)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.stroutside), getString(R.string.strCustomizeSize)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strzoom_rotate), getString(R.string.strZoomRotateWithTwoFinger)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strtap_photo), getString(R.string.strSingleImageEditOpation)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.straicut), getString(R.string.strAiCut)));
        }else if(mType.equalsIgnoreCase("Template")){
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strholdswap), getString(R.string.strHoldSwap)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.stroutside), getString(R.string.strCustomizeSize)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strzoom_rotate), getString(R.string.strZoomRotateWithTwoFinger)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.strtap_photo), getString(R.string.strSingleImageEditOpation)));
            helpItems.add(new HelpModel(Uri.parse("android."+
                    "resource://" + getPackageName() + "/" + R.drawable.straicut), getString(R.string.strAiCut)));
        }
        // A name matching no branch falls through all of them and returns the empty list created
        // above.
        return helpItems;
    }
}
