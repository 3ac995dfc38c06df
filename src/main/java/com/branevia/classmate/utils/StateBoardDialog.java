/*
 * Shows a dialog with a list of board names and reports the tapped name back to a listener. The
 * constructor stores the names, the preselected value and the listener. onCreate inflates the
 * layout and builds the adapter, which calls back into this dialog when a row is tapped. A single
 * tap passes mDataList[position] to the listener and then closes the dialog.
 */
package com.branevia.classmate.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.SelectionBoardAdapter;

public class StateBoardDialog extends Dialog implements SelectionBoardAdapter.SelectionBoardAdapterListener {
    private static final String TAG = StateBoardDialog.class.getSimpleName();
    private Context context;
    private SelectionBoardAdapter adapter;
    private String[] mDataList;
    private SelectionBoardListener callback;
    /**
     * Passed to the adapter as the preselected value. It is the className argument given to the
     * constructor.
     */
    private String selectedClass = "";

    /**
     * The callback must not be null, because it is called without a check on every single tap.
     */
    public StateBoardDialog(@NonNull Context context, String[] dataList, String className, SelectionBoardListener callback) {
        super(context);
        this.context = context;
        this.mDataList = dataList;
        this.callback = callback;
        this.selectedClass = className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's title text is replaced in initView with the board prompt string.
        setContentView(R.layout.layout_change_class_alert);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_alert_change_class_list);
        FontTextView tvTitleBoard = (FontTextView) findViewById(R.id.tv_alert_change_class_title);
        tvTitleBoard.setText(context.getResources().getText(R.string.msg_validate_board));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives this dialog as its listener, which routes row taps to the two
        // methods below.
        adapter = new SelectionBoardAdapter(context, mDataList, this, selectedClass);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBoardSingleSelection(int position) {
        // The position indexes the same array the adapter was built from, so it maps straight to
        // the tapped name.
        callback.onBoardSelected(mDataList[position]);
        // The dialog closes only after the listener has received the choice.
        dismiss();
    }

    /**
     * Long presses are accepted but do nothing.
     */
    @Override
    public void onBoardLongSelection(int position) {
    }

    public interface SelectionBoardListener {
        void onBoardSelected(String board);
    }
}
