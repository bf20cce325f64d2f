/*
 * Shows FAQ entries as cards, each with a question and an answer that can be shown or hidden. The
 * adapter keeps the caller's list itself rather than a copy, so the owning screen can clear or
 * extend it and then call notifyDataSetChanged. Whether an entry is open is stored on each Faq,
 * not on the view, so a recycled row is restored from its item when it is bound again.
 */
package es.sydenor.app.core.faq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.model.Faq;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.TrainingViewHolder> {

    public List<Faq> faqs;
    public Context context;
    public Activity activity;

    public static class TrainingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardRootFaqNode)
        public CardView mRootNode;
        @BindView(R.id.question_text)
        public TextView mTextQuestion;
        @BindView(R.id.answer_text)
        public TextView mTextAnswer;

        public TrainingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public FaqAdapter(List<Faq> faqs, Context context, Activity activity) {
        this.faqs = faqs;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final TrainingViewHolder holder, int position) {
        // getAdapterPosition gives the holder's current position. It is used here and again inside
        // the click listener, where the position passed at bind time could be outdated.
        holder.mTextQuestion.setText(faqs.get(holder.getAdapterPosition()).getQuestion());
        holder.mTextAnswer.setText(faqs.get(holder.getAdapterPosition()).getAnswer());
        holder.mTextAnswer.setVisibility(faqs.get(holder.getAdapterPosition()).isOpened() ? View.VISIBLE : View.GONE);

        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the answer and writes the new state back to the Faq. For example, a
                // closed item becomes visible and isOpened turns true, so it is still open after
                // scrolling away and back.
                if (holder.mTextAnswer.getVisibility() == View.VISIBLE) {
                    holder.mTextAnswer.setVisibility(View.GONE);
                    faqs.get(holder.getAdapterPosition()).setOpened(false);
                } else {
                    holder.mTextAnswer.setVisibility(View.VISIBLE);
                    faqs.get(holder.getAdapterPosition()).setOpened(true);
                }
            }
        });
    }

    @Override
    public TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faq, parent, false);
        return new TrainingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.faqs.size();
    }

}
