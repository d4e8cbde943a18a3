/*
 * Builds the player's settings panel. It inflates the attribute layout and fills the shared fields
 * declared in PlayerAttributeViewBase. It also wires four ExpandableLayout selectors for
 * equalizer, decoder, aspect ratio and skip time. Each header shows the current choice, read from
 * options and preferences at construction and again in initEtcPreferenceUI. Selecting a header
 * collapses the other three, and selecting an entry reports its text to the OnClickViewLisetener
 * with that selector's AttributeViewType. The hide methods collapse all selectors and hide both
 * the panel and the etc title bar.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.obbevio.starplayer.R;

import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.util.StarPlayerCoreOptions;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.ExpandableLayout;

public class PlayerAttributeView extends PlayerAttributeViewBase implements View.OnClickListener {
    private Context mContext;

    /**
     * Each of these four is collapsed by hideExpanderLayout unless it is the exact instance passed
     * in.
     */
    public ExpandableLayout mEqualizerLayout;
    public ExpandableLayout mHardwareLayout;
    public ExpandableLayout mAspectRatioLayout;
    public ExpandableLayout mSkipTimeLayout;


    public PlayerAttributeView(Context context) {
        super(context);
        mContext = context;

        initViews();
    }

    public PlayerAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initViews();
    }

    public PlayerAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initViews();
    }

    private void initViews() {
        // Inflation must come first, since the lookups below resolve against the inflated
        // children.
        inflate(mContext, R.layout.inflate_player_attribute, this);

        // These assignments fill public fields declared in PlayerAttributeViewBase, so code
        // holding the base type sees the same views.
        mPlayerAttributeLayout = (LinearLayout) findViewById(R.id.player_attribute_layout);
        mPlaybackContinue = (ToggleButton) findViewById(R.id.btn_continue);

        mEqualizerLayout = (ExpandableLayout) findViewById(R.id.equalizer_layout);
        mHardwareLayout = (ExpandableLayout) findViewById(R.id.hardware_layout);
        mAspectRatioLayout = (ExpandableLayout) findViewById(R.id.aspect_ratio_layout);
        mSkipTimeLayout = (ExpandableLayout) findViewById(R.id.skip_time_layout);

        m3gLte = (ToggleButton) findViewById(R.id.btn_3glte);
        mShowSubtitlePopup = (RelativeLayout) findViewById(R.id.show_subtitle_popup);
        mPlayerTitleLayoutForEtc = (RelativeLayout) findViewById(R.id.player_overlay_title_layout_for_etc);
        // The etc title bar starts hidden, and every hide path hides it again.
        mPlayerTitleLayoutForEtc.setVisibility(GONE);
        mEtc2 = (ImageView) findViewById(R.id.player_overlay_etc2);

        // Runs only after all four selector fields are assigned, because it sets a listener on
        // each of them.
        initExpanderLayouts();
    }

    private void initExpanderLayouts() {
        // A stored -1 shows the auto label, 0 the software label and 2 the hardware label; any
        // other value leaves the header as the layout defines it.
        int accelVal = StarPlayerOptions.getHardwareAccelerationValue();
        Resources res = getContext().getResources();
        if (accelVal == -1) {
            mHardwareLayout.setHeaderText(res.getString(R.string.option_decoder_auto));
        } else if (accelVal == 0) {
            mHardwareLayout.setHeaderText(res.getString(R.string.option_decoder_software));
        } else if (accelVal == 2) {
            mHardwareLayout.setHeaderText(res.getString(R.string.option_decoder_hardware));
        }

        // All four selectors follow one pattern. onExpanded does nothing, a header tap collapses
        // the other three, and an entry tap forwards its text tagged with the selector's type.
        mHardwareLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded(ExpandableLayout expandableLayout) {

            }

            @Override
            public void onSelectedHeader() {
                // Passing this layout keeps it open while the other three are hidden.
                hideExpanderLayout(mHardwareLayout);
            }

            @Override
            public void onSelectedContent(String headerText) {
                // Without a listener set, the selection is dropped instead of dereferencing null.
                if(mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.HardwareLayout, headerText);
                }
            }
        });

        // Same wiring as the decoder selector, tagged as EqualizerLayout.
        mEqualizerLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded(ExpandableLayout expandableLayout) {

            }

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mEqualizerLayout);
            }

            @Override
            public void onSelectedContent(String headerText) {
                if(mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.EqualizerLayout, headerText);
                }
            }
        });

        // Same wiring, tagged as AspectRatioLayout.
        mAspectRatioLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded(ExpandableLayout expandableLayout) {

            }

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mAspectRatioLayout);
            }

            @Override
            public void onSelectedContent(String headerText) {
                if(mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.AspectRatioLayout, headerText);
                }
            }
        });

        // Same wiring, tagged as SkipTimeLayout.
        mSkipTimeLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {
            @Override
            public void onExpanded(ExpandableLayout expandableLayout) {

            }

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mSkipTimeLayout);
            }

            @Override
            public void onSelectedContent(String headerText) {
                if(mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.SkipTimeLayout, headerText);
                }
            }
        });
    }

    @Override
    public void hideOverlay(){
        // Passing null matches no selector, so all four collapse before the panel and the etc
        // title bar are hidden.
        hideExpanderLayout(null);
        mPlayerAttributeLayout.setVisibility(GONE);
        mPlayerTitleLayoutForEtc.setVisibility(GONE);
    }

    @Override
    public void hideOverlayForLock() {
        // Performs the same three steps as hideOverlay in a different order, with an identical end
        // state.
        mPlayerTitleLayoutForEtc.setVisibility(GONE);
        hideExpanderLayout(null);
        mPlayerAttributeLayout.setVisibility(GONE);
    }

    // Collapses every expander except the given one; null collapses all
    @Override
    public void hideExpanderLayout(ExpandableLayout selectedLayout){
        // This is a reference comparison, so only the exact instance passed in stays open.
        if(mEqualizerLayout != selectedLayout) {
            mEqualizerLayout.hide();
        }
        if(mHardwareLayout != selectedLayout) {
            mHardwareLayout.hide();
        }
        if(mAspectRatioLayout != selectedLayout) {
            mAspectRatioLayout.hide();
        }
        if(mSkipTimeLayout != selectedLayout) {
            mSkipTimeLayout.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Each recognized id maps to one listener action, and other ids fall through without
        // effect. Handlers are attached to these four views only in onResume.
        if(v.getId() == R.id.btn_3glte) {
            mLisetener.actionNetwork();
        }else if(v.getId() == R.id.btn_continue){
            mLisetener.actionPlayerContinue();
        }else if(v.getId() == R.id.show_subtitle_popup){
            mLisetener.actionSubtitlePopup();
        }else if(v.getId() == R.id.player_overlay_etc2){
            mLisetener.actionPlayerEtc();
        }
    }

    @Override
    public void initEtcPreferenceUI() {
        // Caches the equalizer in the base field, and a null result is treated as equalizer
        // disabled.
        mEqualizer = StarPlayerCoreOptions.getEqualizer(mContext);
        final boolean eqActive = (mEqualizer != null);
        Resources res = getContext().getResources();
        int presetVal = StarPlayerCoreOptions.getEqualizerPreset(mContext);
        if (eqActive) {
            // With an active equalizer, only preset 18 (voice emphasis label) and preset 9 (live
            // label) change the header; other presets keep the current text.
            if (presetVal == 18) {
                mEqualizerLayout.setHeaderText(res.getString(R.string.option_eq_voice_emphasize));
            }else if(presetVal == 9){
                mEqualizerLayout.setHeaderText(res.getString(R.string.option_eq_live));
            }
        }else{
            mEqualizerLayout.setHeaderText(res.getString(R.string.option_eq_disable));
        }

        // Values 0, 3, 4 and 5 map to the original, full, 16:9 and 4:3 labels; other values leave
        // the header unchanged.
        int prefAspectRatio = StarPlayerPreferences.getPrefAspectRatio(mContext);
        if(prefAspectRatio == 0){
            mAspectRatioLayout.setHeaderText(res.getString(R.string.option_aspect_ratio_original));
        }else if(prefAspectRatio == 3){
            mAspectRatioLayout.setHeaderText(res.getString(R.string.option_aspect_ratio_full));
        }else if(prefAspectRatio == 4){
            mAspectRatioLayout.setHeaderText(res.getString(R.string.option_aspect_ratio_16_9));
        }else if(prefAspectRatio == 5){
            mAspectRatioLayout.setHeaderText(res.getString(R.string.option_aspect_ratio_4_3));
        }

        // Values 0 to 3 map to the 5, 10, 30 and 60 second labels. For example, a stored 2 shows
        // the 30 second label.
        int prefSkipTime = StarPlayerPreferences.getPrefSkipTime(mContext);
        if(prefSkipTime == 0){
            mSkipTimeLayout.setHeaderText(res.getString(R.string.option_seek_step_5s));
        }else if(prefSkipTime == 1){
            mSkipTimeLayout.setHeaderText(res.getString(R.string.option_seek_step_10s));
        }else if(prefSkipTime == 2){
            mSkipTimeLayout.setHeaderText(res.getString(R.string.option_seek_step_30s));
        }else if(prefSkipTime == 3){
            mSkipTimeLayout.setHeaderText(res.getString(R.string.option_seek_step_60s));
        }
    }

    @Override
    public void onResume() {
        // Both toggles are refreshed from preferences on every resume, so changes made while
        // paused are reflected.
        if (StarPlayerPreferences.getPrefPlayEnableMobile(mContext) == true) {
            m3gLte.setChecked(true);
        }
        else {
            m3gLte.setChecked(false);
        }

        if (StarPlayerPreferences.getPrefPlayContinue(mContext) == true) {
            mPlaybackContinue.setChecked(true);
        }
        else {
            mPlaybackContinue.setChecked(false);
        }

        // Click handling is active only until onPause clears these same four listeners.
        m3gLte.setOnClickListener(this);
        mPlaybackContinue.setOnClickListener(this);
        mShowSubtitlePopup.setOnClickListener(this);
        mEtc2.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        m3gLte.setOnClickListener(null);
        mPlaybackContinue.setOnClickListener(null);
        mShowSubtitlePopup.setOnClickListener(null);
        mEtc2.setOnClickListener(null);
    }

    @Override
    public void setOnClickViewLister(OnClickViewLisetener listener) {
        // Stores into the base class field that the selector callbacks and onClick read.
        mLisetener = listener;
    }

    @Override
    public void showOverlayTimeoutForUnlock() {
        // Reaches the same end state as hideOverlay: etc title hidden, selectors collapsed, panel
        // hidden.
        mPlayerTitleLayoutForEtc.setVisibility(GONE);
        hideExpanderLayout(null);
        mPlayerAttributeLayout.setVisibility(GONE);
    }
}
