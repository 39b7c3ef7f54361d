/*
 * Hosts seven text-to-speech control icons inflated from a layout, with this view as the click
 * listener for all of them. Each tap is forwarded to the matching TTS_Module method. Every call,
 * including init, receives the seven icons in one fixed order (previous page, speed down, start,
 * stop, speed up, next page, cycle) plus a new SentencesForRead. setTTSModule must run before any
 * tap. unloadModule releases the module and drops the icon references.
 */
package com.mivabex.uiextensions.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivabex.sdk.pdf.SentencesForRead;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.TTS_Module;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class TtsLayout extends FrameLayout implements View.OnClickListener{

    public ImageView startIcon;
    public ImageView stopIcon;
    public ImageView previousPageIcon;
    public ImageView speedDownIcon;
    public ImageView speedUpIcon;
    public ImageView nextPageIcon;
    public ImageView cycleIcon;
    public TTS_Module ttsModule;

    public TtsLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public TtsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TtsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every icon gets this view as its listener, so all taps reach onClick, which tells them apart
     * by view id.
     */
    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View container = inflater.inflate(R.layout.view_tts, this, true);
        this.startIcon = container.findViewById(R.id.mTtsStartItem);
        this.startIcon.setOnClickListener(this);
        this.stopIcon = container.findViewById(R.id.mTtsStopItem);
        this.stopIcon.setOnClickListener(this);
        this.previousPageIcon = container.findViewById(R.id.mTtsPreviousPageItem);
        this.previousPageIcon.setOnClickListener(this);
        this.speedDownIcon = container.findViewById(R.id.mTtsSpeedDownItem);
        this.speedDownIcon.setOnClickListener(this);
        this.speedUpIcon = container.findViewById(R.id.mTtsSpeedUpItem);
        this.speedUpIcon.setOnClickListener(this);
        this.nextPageIcon = container.findViewById(R.id.mTtsNextPageItem);
        this.nextPageIcon.setOnClickListener(this);
        this.cycleIcon = container.findViewById(R.id.mTtsCycleItem);
        this.cycleIcon.setOnClickListener(this);

    }

    /**
     * An id that matches none of the seven icons does nothing. A matching id calls the module
     * without a null check, so a tap before setTTSModule has no module to call.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mTtsStartItem){
            // The same seven icons in the same order go to every module call, so the module can
            // switch icons on or off no matter which button was tapped.
            this.ttsModule.ttsStart(this.previousPageIcon,this.speedDownIcon,
                    this.startIcon,this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                    this.cycleIcon,new SentencesForRead());
        }else if (v.getId() == R.id.mTtsStopItem){
            this.ttsModule.ttsStop(this.previousPageIcon,this.speedDownIcon,
                    this.startIcon,this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                    this.cycleIcon,new SentencesForRead());
        }else if (v.getId() == R.id.mTtsPreviousPageItem){
            this.ttsModule.ttsPreviousPage(this.previousPageIcon,this.speedDownIcon,
                    this.startIcon,this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                    this.cycleIcon,new SentencesForRead());
        }else if (v.getId() == R.id.mTtsSpeedDownItem){
            this.ttsModule.ttsSpeedDown(this.previousPageIcon,this.speedDownIcon,
                    this.startIcon,this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                    this.cycleIcon,new SentencesForRead());
        }else if (v.getId() == R.id.mTtsSpeedUpItem){
            this.ttsModule.ttsSpeedUp(this.previousPageIcon,this.speedDownIcon,
                    this.startIcon,this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                    this.cycleIcon,new SentencesForRead());
        }else if (v.getId() == R.id.mTtsNextPageItem) {
            this.ttsModule.ttsNextPage(this.previousPageIcon, this.speedDownIcon,
                    this.startIcon, this.stopIcon, this.speedUpIcon, this.nextPageIcon,
                    this.cycleIcon, new SentencesForRead());
        }else if (v.getId() == R.id.mTtsCycleItem){
        this.ttsModule.ttsCycle(this.previousPageIcon,this.speedDownIcon,
                this.startIcon,this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                this.cycleIcon,new SentencesForRead());
        }
    }

    /**
     * Stores the module and then lets it set up the initial icon states. The icons must already be
     * inflated, which the constructors ensure.
     */
    public void setTTSModule(TTS_Module ttsModule) {
        this.ttsModule = ttsModule;
        this.ttsModule.init(this.previousPageIcon,this.speedDownIcon,this.startIcon,
                this.stopIcon,this.speedUpIcon,this.nextPageIcon,
                this.cycleIcon,new SentencesForRead());
    }

    /**
     * The module is unloaded only if one was set. The ttsModule field itself is kept.
     */
    public void unloadModule(){
        if (this.ttsModule != null) {
            this.ttsModule.unloadModule();
        }
        // After this the icons stay in the layout and keep this view as their listener, but the
        // fields are null. A later tap or setTTSModule call would pass nulls to the module.
        startIcon = null;
        stopIcon = null;
        previousPageIcon = null;
        speedDownIcon = null;
        speedUpIcon = null;
        nextPageIcon = null;
        cycleIcon = null;
    }
}
