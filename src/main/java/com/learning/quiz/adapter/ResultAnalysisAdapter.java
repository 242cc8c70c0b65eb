/*
 * Binds one row_result_analysis row for each question result, choosing a text layout or an image
 * layout from the question type. In the image layout, the question, correct-answer and
 * student-answer strings are loaded as images with Picasso; in the text layout they are set as
 * text. Each row also gets a stacked bar of total correct and total wrong, and a mark for right,
 * wrong or unanswered. Whole-row taps go to the listener, and getFilter narrows the rows shown.
 */
package com.learning.quiz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.quiz.R;
import com.learning.quiz.customizeComponent.StackedHorizontalProgressBar;
import com.learning.quiz.model.ResultanalysisModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the per-question results of one quiz, shown as text or as images depending on the question
 * type. It filters the same way ChapterAdapter does, with analysisListFiltered holding the rows
 * shown.
 */
public class ResultAnalysisAdapter extends RecyclerView.Adapter<ResultAnalysisAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<ResultanalysisModel> analysisList;
    private List<ResultanalysisModel> analysisListFiltered;
    /**
     * Receives the result from a whole-row tap; the click handler calls it directly, so the
     * constructor must get a non-null listener.
     */
    private ResultAnalysisAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder keeps the views of both layouts, and onBindViewHolder shows one layout and
         * hides the other.
         */
        TextView txtQuestion, txtQuestionNumberTxt, txtStudentAnswer, txtQuestionImageTxt, txtCorrectAnswer;
        LinearLayout layoutImage, layoutText;
        StackedHorizontalProgressBar progressQuiz, imgProgressQuiz;
        ImageView imgVerify, imgQuestion, imgStudentAnswer, imgCorrectAnswer;

        public MyViewHolder(View view) {
            super(view);
            txtQuestion = view.findViewById(R.id.txtQuestion);
            txtQuestionNumberTxt = view.findViewById(R.id.txtQuestionNumberTxt);
            txtStudentAnswer = view.findViewById(R.id.txtStudentAnswer);
            txtQuestionImageTxt = view.findViewById(R.id.txtQuestionImageTxt);
            txtCorrectAnswer = view.findViewById(R.id.txtCorrectAnswer);

            imgVerify = view.findViewById(R.id.imgVerify);

            progressQuiz = view.findViewById(R.id.progressQuiz);
            imgProgressQuiz = view.findViewById(R.id.imgProgressQuiz);
            imgQuestion = view.findViewById(R.id.imgQuestion);
            imgStudentAnswer = view.findViewById(R.id.imgStudentAnswer);
            imgCorrectAnswer = view.findViewById(R.id.imgCorrectAnswer);

            layoutImage = view.findViewById(R.id.layoutImage);
            layoutText = view.findViewById(R.id.layoutText);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from analysisListFiltered so the result passed on matches the tapped
                    // row after filtering.
                    listener.onAnalysisSelected(analysisListFiltered.get(getAdapterPosition()));
                }
            });

        }
    }

    public ResultAnalysisAdapter(Context context, List<ResultanalysisModel> analysisList, ResultAnalysisAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.analysisList = analysisList;
        // Both fields start as the same list, so every result shows until a filter runs.
        this.analysisListFiltered = analysisList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_result_analysis, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ResultanalysisModel analysis = analysisListFiltered.get(position);
        // Any type other than "Simple", in any letter case, takes the image branch. Each branch
        // sets the visibility of both layouts, because a recycled holder may still show the other
        // one.
        if (analysis.getQuestion_type().equalsIgnoreCase("Simple")) {
            holder.layoutImage.setVisibility(View.GONE);
            holder.layoutText.setVisibility(View.VISIBLE);
            holder.txtQuestion.setText(analysis.getQuestion());
            holder.txtStudentAnswer.setText("Student Answer : " + analysis.getAnsewer());
            holder.txtCorrectAnswer.setText("Correct Answer : " + analysis.getCorrect_ans());
            // Numbering follows the position in the shown list: if a filter leaves only the 3rd
            // and 5th results, they show as "Que 1" and "Que 2".
            holder.txtQuestionNumberTxt.setText("Que " + (position + 1));
            // The totals arrive as strings that must be numeric, or parseFloat throws. They are
            // parsed as floats and cut to int, so "66.7" becomes 66. The correct total is the
            // primary progress and the wrong total the secondary.
            holder.progressQuiz.setProgress((int) Float.parseFloat(analysis.getTotal_correct()));
            holder.progressQuiz.setSecondaryProgress((int) Float.parseFloat(analysis.getTotal_wrong()));

            // Attempt "1" with correct "1" shows right, attempt "1" with any other correct value
            // shows wrong, and any other attempt value shows not_answer.
            if (analysis.getAttempt().equalsIgnoreCase("1")) {
                if (analysis.getCorrect().equalsIgnoreCase("1")) {
                    holder.imgVerify.setImageResource(R.drawable.right);
                } else {
                    holder.imgVerify.setImageResource(R.drawable.wrong);
                }
            } else {
                holder.imgVerify.setImageResource(R.drawable.not_answer);
            }
        } else {
            holder.layoutText.setVisibility(View.GONE);
            holder.layoutImage.setVisibility(View.VISIBLE);

            holder.txtQuestionImageTxt.setText("Que " + (position + 1));

            // In this branch getQuestion and getCorrect_ans hold image addresses, not text.
            Picasso.with(context).load(analysis.getQuestion()).error(R.drawable.loading_error).placeholder(R.drawable.loading_error).into(holder.imgQuestion);

            Picasso.with(context).load(analysis.getCorrect_ans()).error(R.drawable.loading_error).placeholder(R.drawable.loading_error).into(holder.imgCorrectAnswer);


            // The student's answer image is requested only when an answer is present; else the
            // image a recycled row still shows, or is loading, is cleared.
            if (!TextUtils.isEmpty(analysis.getAnsewer())) {
                Picasso.with(context).load(analysis.getAnsewer()).error(R.drawable.loading_error).placeholder(R.drawable.loading_error).into(holder.imgStudentAnswer);
            } else {
                Picasso.with(context).cancelRequest(holder.imgStudentAnswer);
                holder.imgStudentAnswer.setImageDrawable(null);
            }
            // Applies the same parsing and marking rules as the text branch, here on the image
            // layout's bar.
            holder.imgProgressQuiz.setProgress((int) Float.parseFloat(analysis.getTotal_correct()));
            holder.imgProgressQuiz.setSecondaryProgress((int) Float.parseFloat(analysis.getTotal_wrong()));
            if (analysis.getAttempt().equalsIgnoreCase("1")) {
                if (analysis.getCorrect().equalsIgnoreCase("1")) {
                    holder.imgVerify.setImageResource(R.drawable.right);
                } else {
                    holder.imgVerify.setImageResource(R.drawable.wrong);
                }
            } else {
                holder.imgVerify.setImageResource(R.drawable.not_answer);
            }

        }
    }

    @Override
    public int getItemCount() {
        return analysisListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Worked out in a local list: the shown list changes only in publishResults, on
                // the main thread.
                List<ResultanalysisModel> shownList;
                // An empty query puts analysisList itself back as the shown list.
                if (charString.isEmpty()) {
                    shownList = analysisList;
                } else {
                    List<ResultanalysisModel> filteredList = new ArrayList<>();
                    for (ResultanalysisModel row : analysisList) {

                        // Only the question is matched ignoring case; every other field uses
                        // case-sensitive contains. For example, the query "1" keeps each row whose
                        // attempt or correct flag is "1", plus any whose other fields contain a 1.
                        if (row.getQuestion().toLowerCase().contains(charString.toLowerCase()) || row.getQuestion_type().contains(charSequence) || row.getAttempt().contains(charSequence)
                                || row.getCorrect().contains(charSequence)
                                || row.getAnsewer().contains(charSequence)
                                || row.getCorrect_ans().contains(charSequence)
                                || row.getTotal_unaswered().contains(charSequence)) {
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
                analysisListFiltered = (ArrayList<ResultanalysisModel>) filterResults.values;
                // Rebinding every row also renumbers the shown rows from "Que 1".
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Lets the owning screen react when a whole row is tapped.
     */
    public interface ResultAnalysisAdapterListener {
        void onAnalysisSelected(ResultanalysisModel analysis);
    }
}
