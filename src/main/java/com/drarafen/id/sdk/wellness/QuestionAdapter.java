package com.drarafen.id.sdk.wellness;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarafen.id.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private List<String> questions;
    /**
     * Same length as questions, with index 0 for the master row; it stays null when the adapter is
     * built with a null list.
     */
    private Boolean[] answers;

    public QuestionAdapter(List<String> questions) {
        this.questions = questions;
        if (questions == null) {
            return;
        }
        //Index 0 holds the "All answer" field
        answers = new Boolean[questions.size()];
        // A new Boolean[] holds nulls, so each slot is set to false before the listeners unbox it.
        for (int i = 0; i < answers.length; ++i) {
            answers[i] = false;
        }
    }

    /**
     * Row 0 becomes true only if every row from 1 on is true; for answers {x, true, false} it
     * becomes false. With only row 0 the loop never runs and it becomes true. notifyDataSetChanged
     * rebinds the rows so the master checkbox redraws.
     */
    private void syncMasterCheck() {
        boolean allChecked = true;
        for (int i = 1; i < answers.length; ++i) {
            if (!answers[i]) {
                allChecked = false;
            }
        }
        answers[0] = allChecked;
        notifyDataSetChanged();
    }

    public boolean isAllChecked() {
        return answers[0];
    }

    /**
     * Skips index 0, so four questions give a list of three answers.
     */
    public List<Boolean> getAnswers() {
        List<Boolean> answerList = new ArrayList<>();
        for (int i = 1; i < answers.length; ++i) {
            answerList.add(answers[i]);
        }
        return answerList;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        holder.questionText.setText(questions.get(position));
        holder.questionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setChecked fires the checked-change listener, which writes the flipped value
                // into answers[position], so the read below already sees the new value.
                boolean checked = !answers[position];
                //The actual calls below are to set the checkbox, and thus update the answers field.

                holder.checkBox.setChecked(checked);
                if (position == 0) {
                    setAllAnswers(answers[position]);
                } else {
                    syncMasterCheck();
                }
            }
        });
        // Replaced before setChecked below, so a recycled holder writes into this position's slot
        // and not the one it showed before.
        holder.checkBox.setOnCheckedChangeListener((view, checked) -> answers[position] = checked);
        // The click listener runs after the checked-change listener has already stored the new
        // value.
        holder.checkBox.setOnClickListener(v -> {
            if (position == 0) {
                setAllAnswers(answers[position]);
            } else {
                syncMasterCheck();
            }
        });
        holder.checkBox.setChecked(answers[position]);
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.wellness_question_row, parent, false);
        TextView questionText = root.findViewById(R.id.wellness_txt);
        CheckBox checkBox = root.findViewById(R.id.wellness_check);
        QuestionViewHolder vh = new QuestionViewHolder(root, questionText, checkBox);
        return vh;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView questionText;
        public CheckBox checkBox;

        public QuestionViewHolder(View root, TextView questionText, CheckBox checkBox) {
            super(root);

            this.questionText = questionText;
            this.checkBox = checkBox;
        }
    }

    /**
     * Starts at 1 because row 0 already holds the value the user just set.
     */
    private void setAllAnswers(boolean isChecked) {
        for (int i = 1; i < answers.length; ++i) {
            answers[i] = isChecked;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }
}
