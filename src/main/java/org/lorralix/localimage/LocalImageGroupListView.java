/*
 * Lets the user pick images from device storage in two screens held in one layout: a folder list
 * and a grid of the chosen folder. The screens are switched by toggling visibility and by whether
 * currentGroup is null. loadData runs the MediaStore query on a shared single-thread executor and
 * posts the folder list back to the main thread. loadThumb uses the same executor for decoding, so
 * queries and decodes run one at a time in submission order. Selection state lives in the
 * ChooseImageFeature taken from viewParam.data: every grid tap goes through it, then the grid and
 * the done button are refreshed.
 */
package org.lorralix.localimage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivel.android.R;

import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.ChooseImageFeature;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片选择：先按文件夹列出设备里的图片（MediaStore），点文件夹进入它的图片网格，
 * 点图片选中/取消（不超过上限），点“完成”把选中的图片交给 ChooseImageFeature 的回调并关闭。
 * viewParam.data 是 ChooseImageFeature。
 */
public class LocalImageGroupListView extends BaseView {

    /** 一个文件夹的图片，按修改时间从新到旧 */
    static class ImageGroup {
        String name;
        /**
         * Filled in cursor order, so paths keep the newest-first sort of the query; a group is
         * created only when its first path is added, so it is never empty.
         */
        final ArrayList<String> paths = new ArrayList<>();
    }

    /**
     * Static, so every instance of this view shares one background thread, and a thumbnail task
     * queued behind a folder query runs only after that query finishes.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Carries results from the worker back to the main thread, where all views, adapters and the
     * thumbnail cache are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 缩略图缓存，按字节计，最多 8MB */
    private final LruCache<String, Bitmap> thumbCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs entries by bitmap bytes so the limit applies to memory rather than entry
            // count; for example, an ARGB_8888 thumbnail of 200x300 costs 240000 bytes.
            return value.getByteCount();
        }
    };

    private ChooseImageFeature feature;
    /**
     * Read by GroupAdapter and replaced only on the main thread, in the task posted by loadData.
     */
    private final ArrayList<ImageGroup> groups = new ArrayList<>();
    /** 正在看的文件夹；null 表示在文件夹列表 */
    private ImageGroup currentGroup;

    private ListView groupList;
    private GridView imageGrid;
    private TextView titleText;
    private TextView doneText;
    private View emptyView;
    private final GroupAdapter groupAdapter = new GroupAdapter();
    private final ImageAdapter imageAdapter = new ImageAdapter();

    public LocalImageGroupListView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public void init() {
        setContentView(R.layout.local_image_group_list);
        // Falls back to a default ChooseImageFeature when the view is opened without one, so
        // feature is never null after init.
        feature = viewParam != null && viewParam.data instanceof ChooseImageFeature
                ? (ChooseImageFeature) viewParam.data
                : new ChooseImageFeature(null, 0, 9, null);

        groupList = (ListView) findViewById(R.id.local_image_groups);
        imageGrid = (GridView) findViewById(R.id.local_image_grid);
        titleText = (TextView) findViewById(R.id.local_image_title);
        doneText = (TextView) findViewById(R.id.local_image_done);
        emptyView = findViewById(R.id.local_image_empty);

        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into groups because GroupAdapter reads the same list.
                showGroup(groups.get(position));
            }
        });
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reachable only while the grid is showing, which is exactly while currentGroup is
                // non-null.
                toggle(currentGroup.paths.get(position));
            }
        });
        findViewById(R.id.local_image_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps out of an open folder; only from the folder list does it close
                // the view.
                if (!onBack()) {
                    close();
                }
            }
        });
        doneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only with at least one selected image, since updateDone disables this
                // button when the selection is empty; the selection is handed over before the view
                // closes.
                feature.finish();
                close();
            }
        });
        // Sets the counter text and disabled state before any selection exists.
        updateDone();
    }

    @Override
    public void loadData() {
        super.loadData();
        final Context context = getContext().getApplicationContext();
        // Read on the main thread up front so the background query uses only these final copies.
        final int fileType = feature.fileType;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageGroup> found = queryGroups(context, fileType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list is swapped inside one main-thread task, so the adapter
                        // never sees a half-filled list; the empty view shows when the query found
                        // nothing or failed.
                        groups.clear();
                        groups.addAll(found);
                        groupAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /** 在图片网格时返回文件夹列表 */
    @Override
    public boolean onBack() {
        if (currentGroup != null) {
            // Clearing currentGroup makes ImageAdapter report zero items while the folder list is
            // shown again.
            currentGroup = null;
            imageGrid.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            titleText.setText(R.string.local_image_title);
            return true;
        }
        return false;
    }

    /**
     * 按文件夹分组查询设备里的图片，最新的在前；fileType 为 1 时不要 GIF
     */
    static ArrayList<ImageGroup> queryGroups(Context context, int fileType) {
        // LinkedHashMap keeps groups in the order of their first, and therefore newest, image.
        LinkedHashMap<String, ImageGroup> map = new LinkedHashMap<>();
        // With fileType 1 the query excludes rows whose MIME type is image/gif; any other value
        // applies no filter.
        String selection = fileType == 1 ? MediaStore.Images.Media.MIME_TYPE + "!=?" : null;
        String[] args = fileType == 1 ? new String[] { "image/gif" } : null;
        Cursor c = null;
        try {
            // The column indexes 0 and 1 read below follow this projection order: DATA, then
            // BUCKET_DISPLAY_NAME.
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
                    selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Rows with no DATA path, or whose file is gone, are skipped, so every listed path
                // pointed at an existing file at query time.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String name = c.getString(1);
                if (name == null) {
                    // Without a bucket name the parent directory name is used; for example,
                    // /storage/x/DCIM/Camera/a.jpg is grouped under Camera.
                    name = new File(path).getParentFile().getName();
                }
                // Groups are keyed by display name, so two folders with the same name are merged
                // into one group.
                ImageGroup g = map.get(name);
                if (g == null) {
                    g = new ImageGroup();
                    g.name = name;
                    map.put(name, g);
                }
                g.paths.add(path);
            }
        } catch (Exception e) {
            // 没有读取权限或媒体库不可用：按没有图片处理
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // If the query throws part way through, the groups gathered before the exception are still
        // returned.
        return new ArrayList<>(map.values());
    }

    private void showGroup(ImageGroup group) {
        currentGroup = group;
        titleText.setText(group.name);
        groupList.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
        // ImageAdapter reads currentGroup directly, so notifying it after the assignment is what
        // switches the grid's contents.
        imageAdapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        // The toast shows only when feature.toggle returns false, the path is still unselected and
        // the selection has reached a positive feature.max. For example, it appears when tapping a
        // tenth image with max 9.
        if (!feature.toggle(path) && !feature.selectedList.contains(path) && feature.max > 0
                && feature.selectedList.size() >= feature.max) {
            Toast.makeText(getContext(), getResources().getString(R.string.local_image_max, feature.max),
                    Toast.LENGTH_SHORT).show();
        }
        // Every cell is refreshed because the order numbers of the remaining selections shift when
        // an earlier image is removed.
        imageAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneText.setText(getResources().getString(R.string.local_image_done,
                feature.selectedList.size(), feature.max));
        doneText.setEnabled(!feature.selectedList.isEmpty());
    }

    /** 在后台解码缩略图（约 200px）后显示；图片视图已改显示别的图时丢弃 */
    private void loadThumb(final ImageView view, final String path) {
        // The tag records which path this ImageView currently wants; a recycled view gets a new
        // tag, so a late result for its old path is dropped.
        view.setTag(path);
        Bitmap cached = thumbCache.get(path);
        // The cached bitmap is set even when it is null, which clears the image a recycled view
        // showed before.
        view.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so the sample size can be chosen
                // without decoding pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                int sample = 1;
                // Doubles the sample while both halved sides stay at least 200 px. For a 4000x3000
                // image the sample goes 2, 4, then 8 (500x375) and stops because 16 would give
                // 250x187. An unreadable file leaves the sample at 1, and the second decode
                // returns null.
                while (o.outWidth / (sample * 2) >= 200 && o.outHeight / (sample * 2) >= 200) {
                    sample *= 2;
                }
                o = new BitmapFactory.Options();
                o.inSampleSize = sample;
                final Bitmap bmp = BitmapFactory.decodeFile(path, o);
                if (bmp == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is written only here on the main thread, so the worker never
                        // touches it.
                        thumbCache.put(path, bmp);
                        // Drops the bitmap for display when the view has since been rebound to
                        // another path, but keeps it in the cache.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_image_group_item, parent, false);
            }
            ImageGroup g = groups.get(position);
            ((TextView) convertView.findViewById(R.id.local_image_group_name)).setText(g.name);
            ((TextView) convertView.findViewById(R.id.local_image_group_count)).setText(String.valueOf(g.paths.size()));
            // paths.get(0) is the folder's newest image, used as its cover; it always exists
            // because groups are never empty.
            loadThumb((ImageView) convertView.findViewById(R.id.local_image_cover), g.paths.get(0));
            return convertView;
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero while the folder list is showing, so the grid has nothing to bind.
            return currentGroup == null ? 0 : currentGroup.paths.size();
        }

        @Override
        public Object getItem(int position) {
            return currentGroup.paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_image_grid_item, parent, false);
            }
            // 正方形格子
            int size = imageGrid.getColumnWidth();
            // getColumnWidth is 0 before the grid is laid out, so early cells keep their inflated
            // height until they are rebound.
            if (size > 0) {
                convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            }
            String path = currentGroup.paths.get(position);
            loadThumb((ImageView) convertView.findViewById(R.id.local_image_thumb), path);
            TextView check = (TextView) convertView.findViewById(R.id.local_image_check);
            // The badge shows the 1-based selection order, for example 3 for the third image
            // picked; unselected cells get an empty badge.
            int index = feature.selectedList.indexOf(path);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            check.setBackgroundResource(index >= 0 ? R.drawable.local_image_check_on : R.drawable.local_image_check_off);
            return convertView;
        }
    }
}
