/*
 * Shows the main page's chapters, each with its name, icon and a progress bar, from a list that
 * this adapter never filters or changes. onBindViewHolder fills each row_chpater_list row and
 * wires a tap on its layout_my_course area. A chapter whose allowed flag equals "1" opens
 * ChapterDetailActivity, and any other shows a subscription dialog through
 * Utility.alertDialogShow.
 */
package com.learning.quiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.quiz.R;
import com.learning.quiz.activity.ChapterDetailActivity;
import com.learning.quiz.common.Utility;
import com.learning.quiz.model.MainChapterModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.ViewHolder> {
    private List<MainChapterModel> chapterList;
    private Context context;

    /**
     * Looks up a row's views once at inflation so rebinding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView row_recently_view_img_icon;
        private ProgressBar set_progress;
        private LinearLayout layout_my_course;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.row_recently_view_txt_name);
            row_recently_view_img_icon = (ImageView) view.findViewById(R.id.imgChapterImage);
            set_progress = (ProgressBar) view.findViewById(R.id.set_progress);
            layout_my_course = (LinearLayout) view.findViewById(R.id.layout_my_course);
        }
    }

    public MainPageAdapter(List<MainChapterModel> chapterList, Context context) {
        this.chapterList = chapterList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chpater_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MainChapterModel mainChapterModel = chapterList.get(position);
        holder.title.setText(mainChapterModel.getChpaterName());

        // Without fit(), Picasso does not resize the icon to the view; loading_error shows while
        // loading and on failure.
        Picasso.with(context).load(mainChapterModel.getIcon()).error(R.drawable.loading_error).placeholder(R.drawable.loading_error).into(holder.row_recently_view_img_icon);

        // The percentage goes straight in as the bar's progress, so it is read against the bar's
        // max, which is 100 unless the layout sets another.
        holder.set_progress.setProgress(mainChapterModel.getPercentage());

        holder.layout_my_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainChapterModel.getAllowed().equalsIgnoreCase("1")) {
                    // getStrID fills the chapter_id extra, the same key ChapterAdapter sends to
                    // ChapterDetailActivity.
                    context.startActivity(new Intent(context, ChapterDetailActivity.class).putExtra("chapter_id", mainChapterModel.getStrID())
                            .putExtra("chapter_name", mainChapterModel.getChpaterName())
                            .putExtra("image", mainChapterModel.getIcon()));
                } else {
                    Utility.alertDialogShow(context,"A subscription is required to view this chapter.\nPlease call +910000000000.");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no filtering, the count is always the full list's size.
        return chapterList.size();
    }


}
