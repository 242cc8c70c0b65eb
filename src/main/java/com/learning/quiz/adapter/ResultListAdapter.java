/*
 * Lists past quiz results, each with its date, question count, correct-answer count and percentage
 * score. onBindViewHolder fills row_result_list from the shown list. A tap on the score area opens
 * ResultAnalysisActivity for that result, while a tap elsewhere on the row goes to the listener.
 * getFilter narrows the shown list by a text query, and publishResults swaps it in and redraws.
 */
package com.learning.quiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.quiz.R;
import com.learning.quiz.activity.ResultAnalysisActivity;
import com.learning.quiz.model.ResultListModel;

import java.util.ArrayList;
import java.util.List;

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<ResultListModel> resultList;
    /**
     * Starts as the same list as resultList; binding, counting and row taps all index this one.
     */
    private List<ResultListModel> resultListFiltered;
    private ResultListAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtScore, txtDateTime, txtCorrectAnswer, txtTotalQuestion;
        public LinearLayout layoutScore;

        public MyViewHolder(View view) {
            super(view);
            txtScore = view.findViewById(R.id.txtScore);
            txtDateTime = view.findViewById(R.id.txtDateTime);
            layoutScore = view.findViewById(R.id.layoutScore);
            txtCorrectAnswer = view.findViewById(R.id.txtCorrectAnswer);
            txtTotalQuestion = view.findViewById(R.id.txtTotalQuestion);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the result at the holder's current position in the
                    // filtered list, matching the row on screen.
                    listener.onResultSelected(resultListFiltered.get(getAdapterPosition()));
                }
            });

        }
    }

    public ResultListAdapter(Context context, List<ResultListModel> resultList, ResultListAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.resultList = resultList;
        this.resultListFiltered = resultList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_result_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ResultListModel result = resultListFiltered.get(position);
        holder.txtDateTime.setText(result.getResult_date());
        holder.txtTotalQuestion.setText("Total Questions : " + result.getNumber_of_questions());
        holder.txtCorrectAnswer.setText("Correct Answers : " + result.getNumber_of_correct_ans());
        // The percentage string is shown as given, under a "Score" line; "80" appears as "Score"
        // above "80%".
        holder.txtScore.setText("Score\n" + result.getPrercentage() + "%");
        // The score area has its own click handler, which opens the analysis screen directly
        // instead of calling the listener.
        holder.layoutScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analysis screen receives the result's ID as result_id and its chapter as
                // chapter_name.
                context.startActivity(new Intent(context, ResultAnalysisActivity.class).putExtra("result_id",result.getId()).putExtra("chapter_name",result.getChapter()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Worked out in a local list: the shown list changes only in publishResults, on
                // the main thread.
                List<ResultListModel> shownList;
                // An empty query puts resultList itself back as the shown list.
                if (charString.isEmpty()) {
                    shownList = resultList;
                } else {
                    List<ResultListModel> filteredList = new ArrayList<>();
                    for (ResultListModel row : resultList) {

                        // Only the ID is matched ignoring case; the other fields use
                        // case-sensitive contains. They include standard, subject and chapter,
                        // which the row never displays, so the query "Math" keeps a result whose
                        // subject contains "Math" even though no shown text does.
                        if (row.getId().toLowerCase().contains(charString.toLowerCase()) || row.getNumber_of_questions().contains(charSequence) || row.getPrercentage().contains(charSequence)
                                || row.getResult_date().contains(charSequence)
                                || row.getStandared().contains(charSequence)
                                || row.getSubject().contains(charSequence)
                                || row.getChapter().contains(charSequence)) {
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
                resultListFiltered = (ArrayList<ResultListModel>) filterResults.values;
                // Redraws every row, since the shown list may differ anywhere.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Lets the owning screen react when a whole row is tapped.
     */
    public interface ResultListAdapterListener {
        void onResultSelected(ResultListModel resultListModel);
    }
}
