/*
 * Shows chapter rows with a name and an icon, and sends taps either to the caller's listener or
 * straight into ChapterDetailActivity. onCreateViewHolder inflates row_detail_chapter_list and
 * onBindViewHolder fills it from the shown list. getItemCount and row clicks use that same list,
 * so positions stay in step. getFilter swaps in a subset of chapters, and notifyDataSetChanged
 * then rebinds every row. A chapter opens only when its allowed flag equals "1"; otherwise a toast
 * asks the user to subscribe.
 */
package com.learning.quiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.quiz.R;
import com.learning.quiz.activity.ChapterDetailActivity;
import com.learning.quiz.model.ChapterModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chapters in a RecyclerView and narrows them by a text query. chapterList holds every
 * chapter, and chapterListFiltered holds the chapters currently shown.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<ChapterModel> chapterList;
    private List<ChapterModel> chapterListFiltered;
    /**
     * Receives the chapter from a whole-row tap; the click handler calls it directly, so the
     * constructor must get a non-null listener.
     */
    private ChapterAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtChapterName;
        public ImageView imgChapterImage;
        public RelativeLayout layoutParent;

        public MyViewHolder(View view) {
            super(view);
            txtChapterName = view.findViewById(R.id.txtChapterName);
            imgChapterImage = view.findViewById(R.id.imgChapterImage);
            layoutParent = view.findViewById(R.id.layoutParent);
            // A row tap passes the listener the chapter at the holder's current position in the
            // shown list, so it matches the row on screen after filtering.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChapterSelected(chapterListFiltered.get(getAdapterPosition()));
                }
            });

        }
    }

    /**
     * Both list fields start as the same list object, so every chapter shows, in the order given,
     * until a filter runs.
     */
    public ChapterAdapter(Context context, List<ChapterModel> chapterList, ChapterAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.chapterList = chapterList;
        this.chapterListFiltered = chapterList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_detail_chapter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position counts within the shown list: after a filter leaves two chapters, positions 0
        // and 1 map to those two, wherever they sit in chapterList.
        final ChapterModel chapter = chapterListFiltered.get(position);
        holder.txtChapterName.setText(chapter.getChpaterName());

        // fit() scales the icon to the view's bounds, and loading_error shows both while loading
        // and if the load fails.
        Picasso.with(context).load(chapter.getIcon()).error(R.drawable.loading_error).fit().placeholder(R.drawable.loading_error).into(holder.imgChapterImage);
        // The name, the row layout and the icon each get the same check, so a tap on any of them
        // behaves alike.
        holder.txtChapterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chapter.getAllowed().equalsIgnoreCase("1")) {
                    // The detail screen receives the chapter's ID, name and icon in the extras
                    // chapter_id, chapter_name and image.
                    context.startActivity(new Intent(context, ChapterDetailActivity.class).putExtra("chapter_id", chapter.getChapterID())
                            .putExtra("chapter_name", chapter.getChpaterName())
                            .putExtra("image", chapter.getIcon()));
                } else {
                    Toast.makeText(context, "Please subscribe this standard to access all chapter.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.layoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter.getAllowed().equalsIgnoreCase("1")) {
                    context.startActivity(new Intent(context, ChapterDetailActivity.class).putExtra("chapter_id", chapter.getChapterID())
                            .putExtra("chapter_name", chapter.getChpaterName())
                            .putExtra("image", chapter.getIcon()));
                } else {
                    Toast.makeText(context, "Please subscribe this standard to access all chapter.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.imgChapterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter.getAllowed().equalsIgnoreCase("1")) {
                    context.startActivity(new Intent(context, ChapterDetailActivity.class).putExtra("chapter_id", chapter.getChapterID())
                            .putExtra("chapter_name", chapter.getChpaterName())
                            .putExtra("image", chapter.getIcon()));
                } else {
                    Toast.makeText(context, "Please subscribe this standard to access all chapter.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return chapterListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Worked out in a local list: the shown list changes only in publishResults, on
                // the main thread.
                List<ChapterModel> shownList;
                // An empty query puts chapterList itself back rather than a copy.
                if (charString.isEmpty()) {
                    shownList = chapterList;
                } else {
                    List<ChapterModel> filteredList = new ArrayList<>();
                    for (ChapterModel row : chapterList) {

                        // The name is matched ignoring case, but the ID with plain, case-sensitive
                        // contains; for example "alg" matches "Algebra", and "12" matches an ID of
                        // "112".
                        if (row.getChpaterName().toLowerCase().contains(charString.toLowerCase()) || row.getChapterID().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                chapterListFiltered = (ArrayList<ChapterModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Lets the screen that owns the list react when a whole row is tapped.
     */
    public interface ChapterAdapterListener {
        void onChapterSelected(ChapterModel chapter);
    }
}
