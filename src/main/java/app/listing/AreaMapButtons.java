/*
 * Builds absolutely positioned toggle buttons for one map's areas from AreaMapLayoutData and
 * tracks which area tags are selected. createButtons has to run before any click, because
 * clearOtherSelections walks the list it creates. Clicks go through select and deselect, which
 * update the shared tag set, cap it at three entries, optionally allow only one selection, and
 * notify the caller's listeners. Once three tags are chosen, the touch listener takes over touches
 * on unchecked buttons.
 */
package app.listing;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brisavik.android.ws.json.model.AreaMapLayoutData;
import net.brisavik.android.R;

public class AreaMapButtons {

    private Context context;
    private AreaMapLayoutData layoutData;
    private ArrayList<Button> buttons;
    private String selection;
    /**
     * When true, selecting a button first unchecks and deselects every other checked button.
     */
    private boolean exclusive;
    private OnClickListener selectListener;
    private OnClickListener deselectListener;
    private OnTouchListener touchListener;
    /**
     * Event time of the last touch forwarded to touchListener; a repeat touch within 100 ms of it
     * is dropped.
     */
    private long lastTouchTime = 0;

    /**
     * Wrapped as a synchronized set; getSelectedTags returns this live set, not a copy.
     */
    private Set<String> selectedTags = Collections.synchronizedSet(new HashSet<String>());

    public AreaMapButtons(Context context, AreaMapLayoutData layoutData, String selection, boolean exclusive) {
        this.context = context;
        this.layoutData = layoutData;
        this.selection = selection;
        this.exclusive = exclusive;
    }

    private void clearOtherSelections(@NonNull View v) {
        for (Button button : this.buttons) {
            // Each button unchecked here also passes through deselect, so callers get one deselect
            // callback per removed tag.
            if (((ToggleButton) button).isChecked() && !button.equals(v)) {
                ((ToggleButton) button).setChecked(false);
                deselect(button);
            }
        }
    }

    private Button createButton(String tag, AreaMapLayoutData.Layout layout) {
        String text = layout.name;
        int width = layout.width;
        int height = layout.height;
        int x = layout.x;
        int y = layout.y;

        RelativeLayout.LayoutParams params;
        float density = this.context.getResources().getDisplayMetrics().density;
        ToggleButton tb = new ToggleButton(context, null, 2132018460);

        // A zero width or height becomes WRAP_CONTENT for that side, and any other combination,
        // including negative values, wraps both sides. Sizes in dp are rounded to px: for example,
        // 40dp at density 2.625 gives (int)(105.0+0.5)=105px.
        if (width == 0 && height > 0) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((height * density) + 0.5f));
        } else if (width > 0 && height > 0) {
            params = new RelativeLayout.LayoutParams((int) ((width * density) + 0.5f), (int) ((height * density) + 0.5f));
        } else if (width > 0 && height == 0) {
            params = new RelativeLayout.LayoutParams((int) ((width * density) + 0.5f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // xとyは親ビューの左上からの位置(dp指定をpx指定に変換する)
        params.leftMargin = (int) ((x * density) + 0.5f);
        params.topMargin = (int) ((y * density) + 0.5f);
        tb.setLayoutParams(params);
        tb.setText(text);
        tb.setTextOn(text);
        tb.setTextOff(text);

        tb.setTag(tag);

        // スタイルを決める
        tb.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tb.setTextColor(context.getResources().getColorStateList(R.color.area_map_buttons_color));
        tb.setBackgroundResource(R.drawable.area_map_buttons_image);

        tb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With no touch listener set, every touch is consumed, so the button cannot be
                // toggled by touch at all.
                if (AreaMapButtons.this.touchListener == null) {
                    // ここでtrueを返して、ACTION_DOWNでクリックさせないようにする
                    return true;
                }


                if (lastTouchTime + 100 > event.getEventTime()) {
                    // 100ミリ秒以内の場合は、２回タッチしたと判断して、tbのイベントをとばす
                    return true;
                }

                // すでに選択済みの場合は、選択解除の処理とするのでtrueは返さない
                if (3 <= selectedTags.size() && !tb.isChecked()) {
                    AreaMapButtons.this.touchListener.onTouch(v, event);
                    lastTouchTime = event.getEventTime();
                    return true;
                }
                return false;
            }
        });
        tb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ToggleButton) v).isChecked()) {
                    select(v);
                } else {
                    deselect(v);
                }
            }
        });

        return tb;
    }

    public List<Button> createButtons(String filename) {

        // Each call replaces the button list, but selectedTags is kept, so tags from an earlier
        // map stay in the set.
        this.buttons = new ArrayList<>();

        // City maps take precedence; prefecture maps are used only when the filename has no city
        // entry.
        AreaMapLayoutData.Maps maps = this.layoutData.city.get(filename);
        if (maps == null) {
            maps = this.layoutData.prefecture.get(filename);
        }
        if (maps != null && maps.area != null) {

            List<String> selected = null;
            // The selection is split on colons, and only the comma list after the first colon is
            // used; for example, "13:101,102" pre-checks tags 101 and 102. A selection with no
            // colon pre-checks nothing.
            if (!TextUtils.isEmpty(this.selection)) {
                String[] cityList = this.selection.split(":");
                if (1 < cityList.length) {
                    selected = Arrays.asList(cityList[1].split(","));
                }
            }

            for (Map.Entry<String, AreaMapLayoutData.Layout> entry: maps.area.entrySet()) {
                AreaMapLayoutData.Layout layout = entry.getValue();
                Button button = createButton(entry.getKey(), layout);
                // Pre-checked tags go straight into selectedTags without passing through select,
                // so no listener fires and the three-tag cap is not applied.
                if ((selected != null) && (selected.contains(button.getTag().toString()))) {
                    ((ToggleButton) button).setChecked(true);
                    this.selectedTags.add(button.getTag().toString());
                }
                this.buttons.add(button);
            }
        }
        return this.buttons;
    }

    public Set<String> getSelectedTags() {
        return this.selectedTags;
    }

    private void select(@NonNull View v) {

        if (this.exclusive) {
            clearOtherSelections(v);
        }

        // The cap is checked after exclusive clearing; a fourth selection is reverted by
        // unchecking the button, and no listener is called.
        if (selectedTags.size() < 3) {
            this.selectedTags.add(v.getTag().toString());
            if (this.selectListener != null) {
                this.selectListener.onClick(v);
            }
        } else {
            ((ToggleButton) v).setChecked(false);
        }
    }

    private void deselect(@NonNull View v) {
        this.selectedTags.remove(v.getTag().toString());
        if (this.deselectListener != null) {
            this.deselectListener.onClick(v);
        }
    }

    public void setSelectListener(OnClickListener listener) {
        this.selectListener = listener;
    }

    public void setTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    public void setDeselectListener(OnClickListener listener) {
        this.deselectListener = listener;
    }

}
