/*
 * Reads document pages aloud with the platform TextToSpeech engine, one sentence at a time, and
 * highlights the sentence being spoken on its page. Starting loads the shown page's sentences into
 * pendingSentences, takes one into currentSentence, queues its text and locale in pendingTexts and
 * pendingLocales, and speak sends it with a fresh utterance id kept in ttsParams. When the engine
 * reports that utterance done or failed, UtteranceListener either ends reading or calls
 * speakNextLine, which takes the next sentence, rereads the page in cycle mode, or turns to the
 * next readable page. Pages listed in pageControlList are skipped or refused. The button views
 * passed to the control methods are stored in fields and refreshed on the view's thread by
 * updateTtsItems.
 */
package com.mivabex.uiextensions.modules;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.PDFTextSelect;
import com.mivabex.sdk.pdf.SentencesForRead;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TTS_Module implements Module {
    public Context context = null;
    public TextToSpeech tts;
    /**
     * Holds only the id of the current utterance; UtteranceListener acts on a callback only when
     * its id equals the one stored here, so clearing this map turns the engine's pending done or
     * error callback into a no-op.
     */
    public HashMap<String, String> ttsParams = new HashMap<String, String>();

    public float speechRate = 1.0f;
    public float pitch = 1.0f;
    /**
     * Sentences of the loaded page still to be spoken, consumed from the front; loadPageSentences
     * appends to it.
     */
    public ArrayList<SentencesForRead> pendingSentences = new ArrayList<SentencesForRead>();
    /**
     * The sentence being spoken or paused on; the draw listener highlights its rectangle and
     * resuming from pause speaks it again.
     */
    public SentencesForRead currentSentence = null;
    public boolean ttsReady = false;
    public boolean languageAvailable = false;

    public boolean isSpeaking = false;
    public boolean isPaused = false;
    public boolean cycleMode = false;
    /**
     * Set by stop, exit and the end-of-reading paths and cleared by speak; StopAndRefreshRunnable
     * checks it to finish reading instead of moving on.
     */
    public boolean stopped = true;

    /**
     * Parallel to pendingLocales: queueTextSegment keeps at most one entry here and
     * speakFromPending pops the heads of both together.
     */
    public ArrayList<String> pendingTexts = new ArrayList<String>();
    public ArrayList<Locale> pendingLocales = new ArrayList<Locale>();
    /**
     * One-based page numbers that may not be read; see isControlPage.
     */
    public ArrayList<Integer> pageControlList;
    /**
     * Zero-based page being read, or -1 while idle.
     */
    public int currentPageIndex = -1;
    public OFDViewCtrl viewCtrl;
    /**
     * When true, speakNextLine turns to the next readable page after a page's last sentence; when
     * false and cycle mode is off, reading pauses there.
     */
    public boolean autoPageWhenSpeak = true;

    public Paint highlightPaint = new Paint();
    /**
     * Reused by the draw listener for the highlight rectangle on every draw.
     */
    public RectF ttsRectInfo = new RectF(0, 0, 0, 0);

    public ImageView startItem;
    public ImageView stopItem;
    public ImageView previousPageItem;
    public ImageView nextPageItem;
    public ImageView speedDownItem;
    public ImageView speedUpItem;
    public ImageView cycleItem;

    /**
     * May stay null, in which case page turns are not reported.
     */
    public OnChangePageWhenAutoTurnListener changePageListener;

    public TTS_Module(Context context, OFDViewCtrl viewCtrl) {
        this.context = context;
        this.viewCtrl = viewCtrl;
    }

    @Override
    public String getName() {
        return "TTS Module";
    }

    @Override
    public boolean loadModule() {
        // The highlight paint is prepared before the listener that draws with it is registered;
        // the engine itself is created later, by init.
        initPaint();
        viewCtrl.registerDrawEventListener(drawListener);
        return true;
    }

    /**
     * Receives the new page index when speakNextLine turns to another page on its own.
     */
    public interface OnChangePageWhenAutoTurnListener {
        void onChangePageListener(int currentPageIndex);
    }

    public void setOnChangePageWhenAutoTurnListener(OnChangePageWhenAutoTurnListener listener) {
        this.changePageListener = listener;
    }

    public boolean isAutoPageWhenSpeak() {
        return autoPageWhenSpeak;
    }

    public void setAutoPageWhenSpeak(boolean autoPageWhenSpeak) {
        this.autoPageWhenSpeak = autoPageWhenSpeak;
    }

    public boolean isControlPage(int pageIndex) {
        // The list stores one-based numbers, hence the + 1: a list holding 3 marks page index 2.
        // With no list, no page is a control page.
        return pageControlList != null && pageControlList.contains(pageIndex + 1);
    }

    public void setPageControlList(ArrayList<Integer> list) {
        // Keeps the caller's list itself, so later changes the caller makes to it take effect
        // here.
        pageControlList = list;
    }

    @Override
    public boolean unloadModule() {
        LogUtil.d("TTS_Module", "unloadModule() is called!");
        // Drawing is unhooked first, then the engine is shut down through exitTts.
        viewCtrl.unregisterDrawEventListener(drawListener);
        exitTts();
        return true;
    }

    /**
     * Stops and shuts down the engine and drops reading state and button references, so init must
     * run again before reading. The posted redraw runs with currentSentence null, which removes
     * the highlight.
     */
    public void exitTts() {
        LogUtil.d("TTS_Module", "exitTts() is called!");
        pendingSentences.clear();
        // stopped is set before the engine stops, so a done callback that still arrives ends
        // reading instead of advancing.
        stopped = true;
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }

        if(tts != null){
            tts.shutdown();
        }
        if(tts != null){
            tts.setOnUtteranceProgressListener(null);
        }
        tts = null;

        currentSentence = null;
        pendingTexts.clear();
        pendingLocales.clear();
        currentPageIndex = -1;

        startItem = null;
        stopItem = null;
        previousPageItem = null;
        speedDownItem = null;
        speedUpItem = null;
        nextPageItem = null;
        cycleItem = null;

        viewCtrl.post(new Runnable() {
            @Override
            public void run() {
                viewCtrl.invalidate();
            }
        });
    }

    public SentencesForRead getCurTtsRectInfo() {
        // Returns the sentence itself; its getTtsRectInfo gives the highlighted area.
        return currentSentence;
    }

    public int getCurTtsRectPageIndex() {
        return currentPageIndex;
    }

    public ImageView getTtsCycleItem() {
        return cycleItem;
    }

    public ImageView getTtsNextPageItem() {
        return nextPageItem;
    }

    public ImageView getTtsPreviousPageItem() {
        return previousPageItem;
    }

    public ImageView getTtsSpeedDownItem() {
        return speedDownItem;
    }

    public ImageView getTtsSpeedUpItem() {
        return speedUpItem;
    }

    public ImageView getTtsStartItem() {
        return startItem;
    }

    public ImageView getTtsStopItem() {
        return stopItem;
    }

    public void setTtsCycleItem(ImageView ttsCycleItem) {
        cycleItem = ttsCycleItem;
    }

    public void setTtsNextPageItem(ImageView ttsNextPageItem) {
        nextPageItem = ttsNextPageItem;
    }

    public void setTtsPreviousPageItem(ImageView ttsPreviousPageItem) {
        previousPageItem = ttsPreviousPageItem;
    }

    public void setTtsSpeedDownItem(ImageView ttsSpeedDownItem) {
        speedDownItem = ttsSpeedDownItem;
    }

    public void setTtsSpeedUpItem(ImageView ttsSpeedUpItem) {
        speedUpItem = ttsSpeedUpItem;
    }

    public void setTtsStartItem(ImageView ttsStartItem) {
        startItem = ttsStartItem;
    }

    public void setTtsStopItem(ImageView ttsStopItem) {
        stopItem = ttsStopItem;
    }

    public boolean isSupperTts() {
        // Until the engine's onInit has run this reports true; afterwards it reports whether the
        // engine accepted a language.
        if (ttsReady) {
            return languageAvailable;
        }
        return true;
    }


    /**
     * Advances reading after an utterance ends. It first speaks any text still queued, then the
     * next pending sentence; a sentence whose text is empty or whose language the engine rejects
     * is skipped by recursing, one call level per skipped sentence. With no sentences left, cycle
     * mode rereads the page shown, auto-turn loads the next readable page, and otherwise reading
     * pauses.
     */
    public void speakNextLine(final SentencesForRead read) {
        // A paused reader stays on currentSentence until ttsStart resumes it.
        if (isPaused) {
            return;
        }

        if (speakFromPending(read)) {
            return;
        }

        if (pendingSentences.size() != 0) {
            currentSentence = pendingSentences.remove(0);
            queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
            // speakFromPending returns false when nothing was spoken, so the following sentence is
            // tried.
            if (!speakFromPending(read)) {
                speakNextLine(read);
            }
        } else if (cycleMode) {
            // Cycle mode reloads the page currently shown, so that page is read again from its
            // first sentence.
            currentPageIndex = viewCtrl.getCurrentPage();
            loadPageSentences(read, currentPageIndex);
            // A page without sentences ends reading and returns to idle.
            if (pendingSentences == null || pendingSentences.size() == 0) {
                isSpeaking = false;
                isPaused = false;
                stopped = true;
                currentSentence = null;
                pendingTexts.clear();
                pendingLocales.clear();
                currentPageIndex = -1;
            } else {
                currentSentence = pendingSentences.remove(0);
                // Skips leading sentences with empty text, keeping the last one if all are empty.
                while (AppUtil.isEmpty(currentSentence.getCurTtsStr()) && pendingSentences.size() != 0) {
                    currentSentence = pendingSentences.remove(0);
                }
                queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
                speakFromPending(read);
            }
        } else if (autoPageWhenSpeak) {
            // Searches forward from the page after the one just read, skipping control pages.
            // Example: at index 4 with the list holding 6, index 5 is a control page, so index 6
            // is tried.
            int pageIndex = findReadablePage(currentPageIndex + 1, true);
            LogUtil.d("TTS_Module", "pageIndex==" + pageIndex);
            // With no readable page found, the current page is loaded again.
            if (pageIndex < 0) {
                showToast(viewCtrl.getContext().getResources().getString(R.string.read_page_not_found));
                pageIndex = currentPageIndex;
            }

            loadPageSentences(read, pageIndex);

            if (pendingSentences != null && pendingSentences.size() != 0) {
                currentPageIndex = pageIndex;
                if (changePageListener != null) {
                    changePageListener.onChangePageListener(currentPageIndex);
                }
                // The page turn and first sentence are posted to the view's thread so gotoPage
                // runs there; the size check inside covers sentences cleared before the post runs,
                // such as by stop.
                viewCtrl.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingSentences.size() == 0) {
                            return;
                        }
                        // The page is shown before its first sentence becomes current, so the
                        // highlight lands on the displayed page.
                        viewCtrl.gotoPage(currentPageIndex);
                        currentSentence = pendingSentences.remove(0);
                        while (AppUtil.isEmpty(currentSentence.getCurTtsStr()) && pendingSentences.size() != 0) {
                            currentSentence = pendingSentences.remove(0);
                        }
                        queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
                        speakFromPending(read);
                    }
                });
            } else {
                // Nothing was loaded, so reading ends and returns to idle.
                if (pendingSentences.size() == 0) {
                    isSpeaking = false;
                    isPaused = false;
                    stopped = true;
                    currentSentence = null;
                    pendingTexts.clear();
                    pendingLocales.clear();
                    currentPageIndex = -1;
                } else {
                    currentPageIndex = pageIndex;
                    if (changePageListener != null) {
                        changePageListener.onChangePageListener(currentPageIndex);
                    }
                    speakNextLine(read);
                }
            }
        } else {
            // Without cycle or auto-turn, reading pauses after the page's last sentence, so
            // pressing start again speaks that last sentence once more.
            pauseSpeak();
        }
    }

    /**
     * Binds the buttons, releases any previous engine and resets state, disables all buttons, then
     * creates a new engine on the view's thread; initListener enables start once the engine is
     * ready.
     */
    public void init(ImageView previous, ImageView speedDown, ImageView start, ImageView stop,
                     ImageView speedUp, ImageView next, ImageView cycle, SentencesForRead read) {

        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;

        resetState();
        resetAllTtsItem();

        viewCtrl.post(new Runnable() {
            @Override
            public void run() {
                // The new engine reports readiness through initListener, which reads the tts field
                // assigned here.
                tts = new TextToSpeech(context.getApplicationContext(), initListener);
            }
        });
    }

    /**
     * Returns to idle with speech rate and pitch back to 1.0 and releases the engine; the reset
     * values reach the next engine in onInit.
     */
    public void resetState() {
        isSpeaking = false;
        isPaused = false;
        stopped = true;
        cycleMode = false;
        speechRate = 1.0f;
        pitch = 1.0f;

        currentSentence = null;
        pendingTexts.clear();
        pendingLocales.clear();
        currentPageIndex = -1;

        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        if(tts != null){
            tts.shutdown();
        }
        if(tts != null){
            tts.setOnUtteranceProgressListener(null);
        }
        tts = null;
    }

    /**
     * Runs once the engine finishes initializing. It applies the stored pitch and rate, tries US
     * English, and records whether a language was accepted.
     */
    public TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            // Set even on failure, so from here on isSupperTts reports languageAvailable.
            ttsReady = true;
            LogUtil.i("--tts", "onInit in:" + status);
            if (status == TextToSpeech.SUCCESS) {
                tts.setPitch(pitch);
                tts.setSpeechRate(speechRate);

                // setLanguage is tried only when US English is available; its result then replaces
                // the availability result for the check below.
                int result = tts.isLanguageAvailable(Locale.US);
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = tts.setLanguage(Locale.US);
                }

                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    languageAvailable = true;
                    startItem.setEnabled(true);
                } else {
                    languageAvailable = false;
                    startItem.setEnabled(false);
                }

            } else {
                languageAvailable = false;
                startItem.setEnabled(false);
            }
            // Either branch leaves start enabled exactly when languageAvailable is true, because
            // ttsReady is already set.
            if (isSupperTts() && viewCtrl.getDoc() != null && !viewCtrl.getDoc().isOFD()) {
                startItem.setEnabled(true);
            } else {
                startItem.setEnabled(isSupperTts());
            }
        }
    };

    public boolean isPause() {
        return isPaused;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * Handles the start button as a three-way toggle: while speaking it pauses, while paused it
     * speaks the current sentence again from its beginning, and when idle it loads the page shown
     * in the view and speaks its first non-empty sentence. Reading is refused while a control page
     * is shown.
     */
    public void ttsStart(final ImageView previous, final ImageView speedDown, final ImageView start, final ImageView stop, final ImageView speedUp, final ImageView next, final ImageView cycle, final SentencesForRead read) {
        if (isControlPage(viewCtrl.getCurrentPage())) {
            showToast(viewCtrl.getContext().getResources().getString(R.string.read_page_not_granted));
            return;
        }
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;

        if (isSpeaking && !isPaused) {
            isPaused = true;
            // Clearing the utterance id before stopping makes the engine's callback for this
            // utterance a no-op, so stopping does not move on to the next sentence.
            ttsParams.clear();
            tts.stop();

            updateTtsItems();

        } else if (isPaused && currentSentence != null) {

            LogUtil.i("TTS_Module", "mCurTtsRectInfo========" + currentSentence.getTtsRectInfo());
            // The whole current sentence is queued again; speech restarts at its beginning rather
            // than mid-sentence.
            queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
            speakFromPending(read);

        } else {
            currentPageIndex = viewCtrl.getCurrentPage();
            loadPageSentences(read, currentPageIndex);
            if (pendingSentences != null && pendingSentences.size() != 0) {
                currentSentence = pendingSentences.remove(0);
                // Skips null and empty sentences; if all are empty, the else branch below takes
                // over.
                while ((currentSentence == null || AppUtil.isEmpty(currentSentence.getCurTtsStr())) && pendingSentences.size() != 0) {
                    currentSentence = pendingSentences.remove(0);
                }
                if (currentSentence != null && !AppUtil.isEmpty(currentSentence.getCurTtsStr())) {
                    queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
                    speakFromPending(read);
                } else {
                    // In cycle mode a page with no speakable text ends reading, since cycling
                    // would reload the same page.
                    if (cycleMode) {
                        isSpeaking = false;
                        isPaused = false;
                        stopped = true;
                        currentPageIndex = -1;
                        currentSentence = null;
                        pendingTexts.clear();
                        pendingLocales.clear();
                        updateTtsItems();
                    } else {
                        // Outside cycle mode speakNextLine looks for a later page or pauses.
                        speakNextLine(read);
                        updateTtsItems();
                        viewCtrl.post(new Runnable() {
                            @Override
                            public void run() {
                                viewCtrl.invalidate();
                            }
                        });
                    }
                }
            } else if (pendingSentences != null && pendingSentences.size() == 0 && !cycleMode) {
                // A page with no sentences at all is handed to speakNextLine the same way outside
                // cycle mode; in cycle mode nothing happens.
                speakNextLine(read);
                updateTtsItems();
                viewCtrl.post(new Runnable() {
                    @Override
                    public void run() {
                        viewCtrl.invalidate();
                    }
                });
            }
        }
    }

    public void pauseSpeak() {
        // Acts only while actively speaking; the id is cleared before stopping so the interrupted
        // utterance does not advance reading.
        if (isSpeaking && !isPaused) {
            isPaused = true;
            ttsParams.clear();
            tts.stop();

            updateTtsItems();

            viewCtrl.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    public void ttsStop(ImageView previous, ImageView speedDown, ImageView start, ImageView stop, ImageView speedUp, ImageView next, ImageView cycle, final SentencesForRead read) {
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;
        // A second click in quick succession, as AppUtil.isFastDoubleClick judges it, is ignored
        // after the buttons are stored.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        pendingSentences.clear();
        stopped = true;
        // Without an engine only pendingSentences and stopped change.
        if (tts != null) {
            ttsParams.clear();
            tts.stop();
            isSpeaking = false;
            isPaused = false;
            currentSentence = null;
            pendingTexts.clear();
            pendingLocales.clear();
            currentPageIndex = -1;
            updateTtsItems();
            viewCtrl.post(new Runnable() {
                @Override
                public void run() {
                    viewCtrl.invalidate();
                }
            });
        }
    }

    public void ttsCycle(ImageView previous, ImageView speedDown, ImageView start, ImageView stop, ImageView speedUp, ImageView next, ImageView cycle, SentencesForRead read) {
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;
        // Takes effect the next time speakNextLine runs out of sentences.
        cycleMode = !cycleMode;
        updateTtsItems();
    }

    public void ttsSpeedDown(ImageView previous, ImageView speedDown, ImageView start, ImageView stop, ImageView speedUp, ImageView next, ImageView cycle, SentencesForRead read) {
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;

        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        // Halves the rate while it is at least 0.125: from 1.0 the steps are 0.5, 0.25, 0.125 and
        // 0.0625, after which the check blocks; updateTtsItems uses the same bound to disable the
        // button.
        if (tts != null && speechRate >= 0.125) {
            speechRate = speechRate * 0.5f;
            tts.setSpeechRate(speechRate);
            updateTtsItems();
        }
    }

    public void ttsSpeedUp(ImageView previous, ImageView speedDown, ImageView start, ImageView stop, ImageView speedUp, ImageView next, ImageView cycle, SentencesForRead read) {
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;

        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        // Doubles the rate while it is at most 8: from 1.0 the steps are 2, 4, 8 and 16, after
        // which the check blocks; updateTtsItems uses the same bound.
        if (tts != null && speechRate <= 8.0f) {
            speechRate = speechRate * 2.0f;
            tts.setSpeechRate(speechRate);
            updateTtsItems();
        }
    }

    /**
     * Jumps to the nearest readable page before the one shown and reads it from its first
     * sentence. It acts only while the current page still has sentences pending.
     */
    public void ttsPreviousPage(ImageView previous, ImageView speedDown, ImageView start, ImageView stop, ImageView speedUp, ImageView next, ImageView cycle, final SentencesForRead read) {
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;
        if (pendingSentences == null || pendingSentences.size() == 0) {
            return;
        }
        // The id is cleared before stopping so the stopped utterance's callback does not also
        // advance reading.
        if (tts.isSpeaking()) {
            ttsParams.clear();
            tts.stop();
        }
        // The page change runs on the view's thread; if no readable page is found, the page shown
        // is read again from its start.
        viewCtrl.post(new Runnable() {
            @Override
            public void run() {
                isSpeaking = false;
                pendingSentences.clear();
                // Example: viewing index 5 with the list holding 5, index 4 is a control page, so
                // index 3 is read.
                currentPageIndex = findReadablePage(viewCtrl.getCurrentPage() - 1, false);
                if (currentPageIndex < 0) {
                    showToast(viewCtrl.getContext().getResources().getString(R.string.read_page_not_found));
                    currentPageIndex = viewCtrl.getCurrentPage();
                }
                loadPageSentences(read, currentPageIndex);
                viewCtrl.gotoPage(currentPageIndex);

                if (pendingSentences.size() > 0) {
                    currentSentence = pendingSentences.remove(0);
                    queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
                    speakFromPending(read);
                }
            }
        });
    }

    /**
     * Works like ttsPreviousPage but searches forward from the page after the one shown.
     */
    public void ttsNextPage(ImageView previous, ImageView speedDown, ImageView start, ImageView stop, ImageView speedUp, ImageView next, ImageView cycle, final SentencesForRead read) {
        startItem = start;
        stopItem = stop;
        previousPageItem = previous;

        speedDownItem = speedDown;
        speedUpItem = speedUp;

        nextPageItem = next;
        cycleItem = cycle;
        if (pendingSentences == null || pendingSentences.size() == 0) {
            return;
        }
        if (tts.isSpeaking()) {
            ttsParams.clear();
            tts.stop();
        }
        viewCtrl.post(new Runnable() {
            @Override
            public void run() {
                isSpeaking = false;
                pendingSentences.clear();
                currentPageIndex = viewCtrl.getCurrentPage() + 1;
                currentPageIndex = findReadablePage(currentPageIndex, true);
                LogUtil.i("TTS_Module", "getPageCount()======" + viewCtrl.getPageCount());
                // Also falls back to the page shown when the search passes the last page, because
                // findReadablePage returns such an index unchanged when it is not marked.
                if (currentPageIndex >= viewCtrl.getPageCount() || currentPageIndex < 0) {
                    showToast(viewCtrl.getContext().getResources().getString(R.string.read_page_not_found));
                    currentPageIndex = viewCtrl.getCurrentPage();
                }
                loadPageSentences(read, currentPageIndex);
                viewCtrl.gotoPage(currentPageIndex);
                if (pendingSentences.size() > 0) {
                    currentSentence = pendingSentences.remove(0);
                    queueTextSegment(currentSentence.getCurTtsStr(), currentSentence.getCurTtsLocalLanguage());
                    speakFromPending(read);
                }
            }
        });
    }

    public final void initPaint() {
        highlightPaint.setAntiAlias(true);
        // MULTIPLY blending combines the color with the page pixels beneath instead of covering
        // them, so the underlying content shows through.
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        int color = 0x73C1E1;
        // blendColor lightens the color toward white and makes it fully opaque.
        highlightPaint.setColor(blendColor(color, 150));
    }

    /**
     * Draws the highlight only on the page being read. The sentence rectangle is converted from
     * PDF to view coordinates in place, drawn, then converted back so it is left in PDF
     * coordinates.
     */
    public OFDViewCtrl.IDrawEventListener drawListener = new OFDViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int pageIndex, Canvas canvas) {
            if (currentSentence != null && pageIndex == currentPageIndex) {
                ttsRectInfo = currentSentence.getTtsRectInfo();
                viewCtrl.convertPdfRectToPageViewRect(ttsRectInfo, ttsRectInfo, pageIndex);
                canvas.drawRect(ttsRectInfo, highlightPaint);
                viewCtrl.convertPageViewRectToPdfRect(ttsRectInfo, ttsRectInfo, pageIndex);
            }
        }
    };

    // Blends an RGB color with white by the given alpha (0-255) and returns it fully opaque.
    public final int blendColor(int color1, int color2) {
        // Example with 150: ratio is about 0.588, so a channel of 0 becomes about 105, since each
        // channel is scaled by ratio and the remainder filled from 255; results are truncated, and
        // the input's alpha byte is masked off.
        float ratio = color2 / 255f;
        int r = (int) (((color1 & 0xFF0000) >> 16) * ratio + (0xFF * (1 - ratio)));
        int g = (int) (((color1 & 0xFF00) >> 8) * ratio + (0xFF * (1 - ratio)));
        int b = (int) ((color1 & 0xFF) * ratio + (0xFF * (1 - ratio)));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    // Skips control pages in the given direction; returns -1 if it runs out of pages.
    public final int findReadablePage(int pageIndex, boolean boo) {
        LogUtil.d("TTS_Module", "pageIndex==" + pageIndex);
        // Recurses one page at a time while the index is marked; boo true steps forward, false
        // backward. The result is -1 only when an out-of-range index is itself marked; an unmarked
        // index is returned as is, even past the last page. Example: forward from index 1 with the
        // list holding 2 and 3 gives index 3.
        if (isControlPage(pageIndex)) {
            if (pageIndex < 0 || pageIndex >= viewCtrl.getPageCount()) {
                return -1;
            }
            if (boo)
                pageIndex += 1;
            else
                pageIndex -= 1;
            return findReadablePage(pageIndex, boo);
        } else {
            return pageIndex;
        }
    }

    /**
     * Replaces the queued entry with this text and its locale; empty text leaves both lists
     * untouched, so speakFromPending then finds nothing to speak.
     */
    public final void queueTextSegment(String text, int codepage) {
        if (!AppUtil.isEmpty(text)) {
            pendingTexts.clear();
            pendingLocales.clear();
            LogUtil.i("--tts", "ttsString==" + text + "codePage====" + codepage);
            pendingTexts.add(text);
            pendingLocales.add(getLocaleForCodePage(codepage));
        }
    }

    /**
     * Maps a code page number to a locale; every locale here except Vietnamese has two numbers. An
     * unknown number, a missing engine, or a locale the engine lacks data for or does not support
     * all give getDefaultLocale.
     */
    public final Locale getLocaleForCodePage(int codepage) {
        Locale localeLanguage = null;

        switch (codepage) {
            case 936:
            case 10008:
                localeLanguage = Locale.CHINA;
                break;
            case 950:
            case 10002:
                localeLanguage = Locale.TAIWAN;
                break;
            case 932:
            case 10001:
                localeLanguage = Locale.JAPANESE;
                break;
            case 949:
            case 10003:
                localeLanguage = Locale.KOREAN;
                break;
            case 10004:
            case 1256:
                localeLanguage = new Locale("ar");
                break;
            case 1253:
            case 10006:
                localeLanguage = new Locale("el", "GR", "GR");
                break;
            case 1255:
            case 10005:
                localeLanguage = new Locale("he", "IL", "IL");
                break;
            case 874:
            case 10021:
                localeLanguage = new Locale("th", "TH", "TH");
                break;
            case 1251:
            case 10007:
                localeLanguage = new Locale("ru", "RU");
                break;
            case 1258:
                localeLanguage = new Locale("vi", "VN", "VN");
                break;
            case 1254:
            case 10081:
                localeLanguage = new Locale("tr", "TR", "TR");
                break;
            default:
                return getDefaultLocale();
        }

        if (localeLanguage == null || tts == null) {
            return getDefaultLocale();
        }

        int result = tts.isLanguageAvailable(localeLanguage);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            LogUtil.i("TTS", "getLocaleLanguageByPageCode isLanguageAvailable:" + result);
            localeLanguage = getDefaultLocale();
        }
        return localeLanguage;
    }

    /**
     * Uses the device's configured locale when the engine supports it and US English otherwise;
     * without an engine, US English directly.
     */
    public final Locale getDefaultLocale() {
        if (tts != null) {
            Locale defaultLocale = viewCtrl.getContext().getResources().getConfiguration().locale;
            int result = tts.isLanguageAvailable(defaultLocale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                LogUtil.i("TTS", "getDefaultLocaleLanguage isLanguageAvailable:" + result);
                defaultLocale = Locale.US;
            }
            return defaultLocale;
        }
        return Locale.US;
    }

    /**
     * Speaks the head of the queue in its queued locale and reports whether it did. It returns
     * false with no engine, an empty queue or lists of unequal length; when the engine rejects the
     * locale, that text is dropped as well, so the caller moves on.
     */
    public final boolean speakFromPending(final SentencesForRead read) {
        if (tts == null)
            return false;

        if (pendingTexts.size() == 0 || pendingTexts.size() != pendingLocales.size()) {
            return false;
        }

        // The language is set per sentence, so each one is read with its own locale.
        int result = tts.setLanguage(pendingLocales.remove(0));
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            pendingTexts.remove(0);
            return false;
        }

        speak(pendingTexts.remove(0), read);
        return true;
    }

    public final void showToast(final String string) {
        // Posted so the toast is created on the view's thread whatever thread the caller is on.
        viewCtrl.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(viewCtrl.getContext(), string, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends the page's sentences to pendingSentences without clearing it, parsing the page first
     * if needed. On OFDException the stack trace is printed and the list is left unchanged.
     */
    public final void loadPageSentences(SentencesForRead read, int pageIndex) {
        try {

            PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
            if (!page.isParsed()) {
                page.startParse(0L, null, false);
            }

            PDFTextSelect textSelect = PDFTextSelect.create(page);
            ArrayList<SentencesForRead> sentences = textSelect.getSentencesForRead(read);
            if (sentences != null  && sentences.size() > 0) {
                for (int i = 0; i < sentences.size(); i++) {
                    pendingSentences.add(sentences.get(i));
                }
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables every control, start included, until initListener enables start; the cycle image
     * follows cycleMode.
     */
    public void resetAllTtsItem() {
        startItem.setImageResource(R.drawable.tts_start_selector);
        previousPageItem.setEnabled(false);
        nextPageItem.setEnabled(false);
        speedUpItem.setEnabled(false);
        speedDownItem.setEnabled(false);
        startItem.setEnabled(false);
        stopItem.setEnabled(false);
        if (cycleMode) {
            cycleItem.setImageResource(R.drawable.tts_cycle_selector);
        } else {
            cycleItem.setImageResource(R.drawable.rd_speak_cycle_preesed);
        }
    }

    /**
     * Posted to the view's thread so it may be called from the engine's callbacks. While speaking,
     * the start image shows pause or start and audio focus is held only while not paused; the page
     * buttons follow currentPageIndex and the speed buttons use the bounds of ttsSpeedUp and
     * ttsSpeedDown. When idle, every control but start and cycle is disabled and focus is
     * released.
     */
    public final void updateTtsItems() {
        viewCtrl.post(new Runnable() {

            @Override
            public void run() {
                if (isSpeaking) {
                    if (isPaused) {
                        startItem.setImageResource(R.drawable.tts_start_selector);
                        muteAudioFocus(false);
                    } else {
                        startItem.setImageResource(R.drawable.tts_paused_selector);
                        muteAudioFocus(true);
                    }
                    // Previous is offered after the first page and next before the last: with 10
                    // pages, index 0 enables only next and index 9 only previous.
                    if (currentPageIndex > 0) {
                        previousPageItem.setEnabled(true);
                    } else {
                        previousPageItem.setEnabled(false);
                    }
                    if (null != viewCtrl.getDoc() && currentPageIndex < viewCtrl.getPageCount() - 1) {
                        nextPageItem.setEnabled(true);
                    } else {
                        nextPageItem.setEnabled(false);
                    }
                    if (speechRate <= 8.0f) {
                        speedUpItem.setEnabled(true);
                    } else {
                        speedUpItem.setEnabled(false);
                    }
                    if (speechRate >= 0.125) {
                        speedDownItem.setEnabled(true);
                    } else {
                        speedDownItem.setEnabled(false);
                    }
                    stopItem.setEnabled(true);
                } else {
                    startItem.setImageResource(R.drawable.tts_start_selector);
                    previousPageItem.setEnabled(false);
                    nextPageItem.setEnabled(false);
                    speedUpItem.setEnabled(false);
                    speedDownItem.setEnabled(false);
                    stopItem.setEnabled(false);

                    muteAudioFocus(false);
                }
                if (cycleMode) {
                    cycleItem.setImageResource(R.drawable.tts_cycle_selector);
                } else {
                    cycleItem.setImageResource(R.drawable.rd_speak_cycle_preesed);
                }
            }
        });
    }

    /**
     * True asks for transient audio focus on the music stream and false gives it up; the result
     * tells whether the request or release was granted.
     */
    public boolean muteAudioFocus(boolean bMute) {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean result = false;
        if (bMute) {
            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
        } else {
            result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(null));
        }
        LogUtil.i("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + result);
        return result;
    }

    /**
     * Marks reading active and sends one utterance. From API 15 a new UtteranceListener carrying
     * this read is set each time, and a random utterance id is stored in ttsParams; the listener
     * acts only on callbacks with a matching id, so clearing ttsParams silences the callback of an
     * utterance stopped on purpose. QUEUE_FLUSH drops anything the engine still had queued.
     */
    public void speak(String text, SentencesForRead read) {
        isSpeaking = true;
        isPaused = false;
        stopped = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            tts.setOnUtteranceProgressListener(new UtteranceListener(this, read));
        }

        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID:" + Math.random());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the id is passed directly; older versions read it from the params map.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, ttsParams.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID));
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParams);
        }
    }
}
