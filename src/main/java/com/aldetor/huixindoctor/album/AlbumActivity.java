/*
 * Lets the user pick up to maxCount images from the device's media store in a multi-choice grid
 * and returns their file paths to the caller. loadData reads image paths, newest-modified first,
 * on a background thread. It then fills the adapter on the main thread and re-checks the cells
 * whose path is already in selectedPaths. Each click reconciles the grid's checked state with
 * selectedPaths and the limit. The title bar's right button shows the count and, when tapped,
 * returns the list.
 */
package com.aldetor.huixindoctor.album;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.adapter.AlbumImageAdapter;
import com.aldetor.huixindoctor.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：以网格显示设备中的图片，最多选择 Select_max 张；点“完成”以结果码 603 返回，
 * 所选图片的文件路径放在 "select_data" 中（调用方以请求码 600 启动）。
 */
public class AlbumActivity extends BaseActivity implements TitleBar.TitleBarListener {

    private static final int RESULT_SELECTED = 603;

    private GridView gridView;
    private AlbumImageAdapter adapter;
    /**
     * This list is the one returned to the caller. The grid's checked states only mirror it and
     * are re-set from it after loading.
     */
    private ArrayList<String> selectedPaths;
    /**
     * It defaults to 1 when the caller gives no "Select_max" extra.
     */
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_album);
    }

    @Override
    public void loadIntentData() {
        // 已选中的图片（调用方目前都传空列表）
        selectedPaths = getIntent().getStringArrayListExtra("select_data");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        maxCount = getIntent().getIntExtra("Select_max", 1);
        adapter = new AlbumImageAdapter(this);
    }

    @Override
    public void initViews() {
        titleBar.setTitle("相册");
        titleBar.setTitleBarListener(this);
        gridView = findView(R.id.album_gv);
        // In multiple-choice mode the grid toggles a cell's checked state itself before
        // onItemClick runs, and the click handler relies on that.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setAdapter(adapter);
        // The count is shown before any image loads, e.g. "完成(0/9)" for a Select_max of 9.
        showSelectCount();
    }

    @Override
    public void loadData() {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                List<String> paths = new ArrayList<>();
                // Only the DATA column is asked for, so each row's path is at column 0.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor gives an empty list and an empty grid rather than an error.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        paths.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                return paths;
            }

            @Override
            protected void onPostExecute(List<String> paths) {
                adapter.replaceItems(paths);
                for (int i = 0; i < paths.size(); i++) {
                    // Checks are restored by matching paths. A selected path that is no longer on
                    // the device stays in selectedPaths without any checked cell.
                    gridView.setItemChecked(i, selectedPaths.contains(paths.get(i)));
                }
            }
        }.execute();
    }

    private void showSelectCount() {
        titleBar.setRightButton(0, "完成(" + selectedPaths.size() + "/" + maxCount + ")");
    }

    @Override
    public void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击时网格已切换了选中状态
                String path = adapter.getItem(position);
                // With maxCount 3 and two paths chosen, a third tap adds its path. A fourth tap
                // finds the cell already checked by the grid, so it is unchecked again and the
                // toast shows, and the title stays at 3/3.
                if (!gridView.isItemChecked(position)) {
                    selectedPaths.remove(path);
                } else if (selectedPaths.size() < maxCount) {
                    selectedPaths.add(path);
                } else {
                    gridView.setItemChecked(position, false);
                    showToast("最多只能选择" + maxCount + "张图片");
                }
                showSelectCount();
            }
        });
    }

    @Override
    public void onTitleBarClick(View v, TitleBar.TitleBarButton button) {
        if (button == TitleBar.TitleBarButton.RIGHT) {
            Intent data = new Intent();
            // The list may be empty if nothing was chosen; the caller still gets RESULT_SELECTED.
            data.putStringArrayListExtra("select_data", selectedPaths);
            setResult(RESULT_SELECTED, data);
            finishWithAnimation();
        }
    }
}
