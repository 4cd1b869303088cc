/*
 * Drives an app-update dialog shown in a full-screen PopupWindow over the activity's decor view,
 * with one panel per stage: normal prompt, forced prompt, checking, downloading, installing and
 * result. The states array holds six UpdateState objects indexed by their stage codes. showState
 * makes one panel visible and hides the previous one. setProgress and setResult post a Message to
 * a Handler, so the matching state's onUpdate runs on the Handler's thread. Button taps go through
 * a shared Dispatcher, which dismisses the popup and, for the prompts, calls onAccept or onIgnore
 * on the registered UpdateListener.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

public class UpdateDialogManager {
    public interface UpdateListener {
        void onAccept();
        void onIgnore();
    }

    /**
     * This is the static holder read by getInstance, and it stays null until the first constructor
     * call.
     */
    private static UpdateDialogManager instance = null;

    private Context context = null;
    private BaseActivity activity = null;
    private View decorView = null;
    private View contentView = null;
    private PopupWindow popupWindow = null;
    private UpdateState[] states = null;
    private Dispatcher dispatcher = null;
    private UpdateState currentState = null;
    private UpdateListener listener = null;
    private Handler handler = null;

    public UpdateDialogManager(Context ctx, BaseActivity act) {
        // The first manager constructed is kept for getInstance until its activity is destroyed;
        // later instances work but only replace it after that.
        if (null == instance || instance.activity.isDestroyed()) {
            instance = this;
        }

        context = ctx;
        activity = act;
        decorView = activity.getWindow().getDecorView();
        // The no-argument Handler binds to the Looper of the constructing thread. setProgress and
        // setResult only post messages, so the view updates in onUpdate happen on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                UpdateDialogManager.this.dispatchMessage(message.arg1, message.arg2);
            }
        };

        // initStates must run before any show or update call, since it creates contentView,
        // popupWindow and every state.
        initStates();
    }

    public static UpdateDialogManager getInstance() {
        return instance;
    }

    /**
     * arg1 carries the stage code used as an index into states, and arg2 carries the value for
     * onUpdate. For example, setProgress(40) sends arg1 3 and arg2 40, and DownloadState then
     * shows 40/100.
     */
    private void sendMessage(int stateCode, int progress) {
        Message message = new Message();

        message.arg1 = stateCode;
        message.arg2 = progress;
        handler.sendMessage(message);
    }

    private void dispatchMessage(int stateCode, int progress) {
        // stateCode must be 0 to 5. Only CheckState, DownloadState and ResultState override
        // onUpdate, so messages for the other stages do nothing.
        states[stateCode].onUpdate(progress);
    }

    /**
     * The popup is shown on every call, and so is the panel asked for, even when it is the current
     * one: its own button may have hidden it.
     */
    private void showState(int stateCode) {
        UpdateState state = null;

        contentView.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        if (null == (state = states[stateCode])) {
            return;
        }

        // On the first call currentState is simply set. After that, the old panel is hidden only
        // when a different one is requested.
        if (null == currentState) {
            currentState = state;
        } else if (state != currentState) {
            currentState.hide();
        }

        state.show();
        currentState = state;
    }

    private void initStates() {
        contentView = LayoutInflater.from(context).inflate(R.layout._ua_version_dlg, null);
        // -1 is MATCH_PARENT for width and height, so the popup covers the window; false keeps it
        // from taking focus, and ColorDrawable(0) gives a transparent background.
        popupWindow = new PopupWindow(contentView, -1, -1, false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        dispatcher = new Dispatcher();
        states = new UpdateState[6];
        states[0] = new NormalState(dispatcher);
        states[1] = new ForceState(dispatcher);
        states[2] = new CheckState();
        states[3] = new DownloadState();
        states[4] = new InstallingState();
        states[5] = new ResultState(dispatcher);

        // Each state first looks up its container and buttons inside contentView and is then
        // hidden, so all panels start invisible until showState picks one.
        for (int i = 0; i < states.length; ++i) {
            states[i].bindViews();
            states[i].hide();
        }
    }

    /**
     * Returns the listener being replaced, or null if none was set. With a null listener,
     * Dispatcher still dismisses the popup but notifies nobody.
     */
    public UpdateListener setListener(UpdateListener cb) {
        UpdateListener old = listener;

        listener = cb;
        return old;
    }

    /**
     * This only posts the value and does not show the download panel, so showDownloading is needed
     * for the progress to be visible.
     */
    public void setProgress(int percent) {
        sendMessage(UpdateState.DOWNLOADING_STATE, percent);
    }

    public void showDownloading() {
        showState(UpdateState.DOWNLOADING_STATE);
    }

    /**
     * ResultState.onUpdate reads status: 1 shows an updated message, -2 a download failure, -1 a
     * memory failure, and any other value an already-latest message. showResult makes it visible.
     */
    public void setResult(int status) {
        sendMessage(UpdateState.RESULT_STATE, status);
    }

    public void showNormalPrompt() {
        showState(UpdateState.NORMAL_STATE);
    }

    public void showForcePrompt() {
        showState(UpdateState.FORCE_STATE);
    }

    public void showInstalling() {
        showState(UpdateState.INSTALLING_STATE);
    }

    public void showResult() {
        showState(UpdateState.RESULT_STATE);
    }

    /**
     * This dismisses the popup without hiding the current panel, so the next showState reopens it
     * with that panel still visible unless another one is chosen.
     */
    public void hide() {
        popupWindow.dismiss();
    }

    /**
     * Each subclass binds its own container inside contentView in bindViews. show and hide only
     * toggle that container, and INVISIBLE keeps the panel's layout space.
     */
    private abstract class UpdateState {
        public static final int NORMAL_STATE = 0;
        public static final int FORCE_STATE = 1;
        public static final int CHECKING_STATE = 2;
        public static final int DOWNLOADING_STATE = 3;
        public static final int INSTALLING_STATE = 4;
        public static final int RESULT_STATE = 5;

        protected int stateCode = 0;
        protected Dispatcher dispatcher = null;
        protected LinearLayout container = null;

        public UpdateState(int code, Dispatcher dispatcher0) {
            stateCode = code;
            dispatcher = dispatcher0;
        }

        abstract public void bindViews();
        public void onUpdate(int percent) {}
        public void show() {
            container.setVisibility(View.VISIBLE);
        }

        public void hide() {
            container.setVisibility(View.INVISIBLE);
        }
    }

    private class NormalState extends UpdateState {
        private TextView yesButton = null;
        private TextView ignoreButton = null;

        public NormalState(Dispatcher dispatcher0) {
            super(UpdateState.NORMAL_STATE, dispatcher0);
        }

        @Override
        public void bindViews() {
            container = contentView.findViewById(R.id._ua_version_find_version_by_normal);
            yesButton = contentView.findViewById(R.id._ua_version_find_version_bt_yes);
            ignoreButton = contentView.findViewById(R.id._ua_version_find_version_bt_ignore);

            // Both buttons hide only this panel after dispatching, because Dispatcher has already
            // dismissed the popup; the next showState makes it visible again.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dispatcher) {
                        dispatcher.dispatch(stateCode, 0);
                    }

                    hide();
                }
            });

            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dispatcher) {
                        dispatcher.dispatch(stateCode, 1);
                    }

                    hide();
                }
            });
        }
    }

    private class ForceState extends UpdateState {
        private TextView confirmButton = null;

        public ForceState(Dispatcher dispatcher0) {
            super(UpdateState.FORCE_STATE, dispatcher0);
        }

        @Override
        public void bindViews() {
            container = contentView.findViewById(R.id._ua_version_find_version_by_force);
            confirmButton = contentView.findViewById(R.id._ua_version_find_version_bt_ok);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dispatcher) {
                        dispatcher.dispatch(stateCode, 0);
                    }

                    hide();
                }
            });
        }
    }

    private class CheckState extends UpdateState {
        private ProgressBar progressBar = null;

        /**
         * The checking and downloading states get a null dispatcher because they have no buttons
         * to report.
         */
        public CheckState() {
            super(UpdateState.CHECKING_STATE, null);
        }

        @Override
        public void bindViews() {
            container = contentView.findViewById(R.id._ua_version_check);
            progressBar = contentView.findViewById(R.id._ua_version_check_progress_bar);
        }

        @Override
        public void onUpdate(int percent) {
            progressBar.setProgress(percent);
        }
    }

    private class DownloadState extends UpdateState {
        private ProgressBar progressBar = null;
        private TextView progressText = null;

        public DownloadState() {
            super(UpdateState.DOWNLOADING_STATE, null);
        }

        @Override
        public void bindViews() {
            container = contentView.findViewById(R.id._ua_version_download);
            progressBar = contentView.findViewById(R.id._ua_version_download_progress_bar);
            progressText = contentView.findViewById(R.id._ua_version_download_progress_txt);
        }

        @Override
        public void onUpdate(int percent) {
            progressBar.setProgress(percent);
            // The text is built as percent + "/" + 100, so 40 gives "40/100". The value is not
            // limited to 0 to 100.
            progressText.setText(percent + "/" + 100);
        }
    }

    private class InstallingState extends UpdateState {
        public InstallingState() {
            super(UpdateState.INSTALLING_STATE, null);
        }

        @Override
        public void bindViews() {
            container = contentView.findViewById(R.id._ua_version_installing);
        }
    }

    private class ResultState extends UpdateState {
        private TextView resultText = null;
        private TextView okButton = null;

        public ResultState(Dispatcher dispatcher0) {
            super(UpdateState.RESULT_STATE, dispatcher0);
        }

        @Override
        public void bindViews() {
            container = contentView.findViewById(R.id._ua_version_updated);
            okButton = contentView.findViewById(R.id._ua_version_updated_bt_ok);
            resultText = contentView.findViewById(R.id._ua_version_updated_txt);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatcher has no branch for RESULT_STATE, so OK only dismisses the popup
                    // and notifies no listener.
                    if (null != dispatcher) {
                        dispatcher.dispatch(stateCode, 0);
                    }

                    hide();
                }
            });
        }

        @Override
        public void onUpdate(int util) {
            if (1 == util) {
                resultText.setText("版本已更新，当前版本1.0.0.190819003");
            } else if (-2 == util) {
                resultText.setText("版本更新失败，文件下载错误");
            } else if (-1 == util) {
                resultText.setText("版本更新失败，内存错误");
            } else {
                resultText.setText("已是最新版本");
            }
        }

        @Override
        public void show() {
            container.setVisibility(View.VISIBLE);
        }
    }

    private class Dispatcher {
        // Normal prompt: 0 accepts, anything else ignores; force prompt always accepts.
        public void dispatch(int stateCode, int error) {
            // The popup is dismissed before the null-listener check, so a tap closes the dialog
            // even when no listener is set.
            popupWindow.dismiss();

            if (null == listener) {
                return;
            }

            if (UpdateState.NORMAL_STATE == stateCode) {
                if (0 == error) {
                    listener.onAccept();
                } else {
                    listener.onIgnore();
                }
            } else if (UpdateState.FORCE_STATE == stateCode) {
                listener.onAccept();
            }
        }
    }
}
