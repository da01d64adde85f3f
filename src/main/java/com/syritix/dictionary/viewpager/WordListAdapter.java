/*
 * Shows a list of words in a RecyclerView, one row per word, with a shared typeface and an
 * optional remove button. The adapter keeps the list, the listener, the typeface and the remove
 * flag. onBindViewHolder passes all of them to the holder's bind along with the word at that
 * position. Tapping a row asks the listener to open the word by id, and tapping remove sets the
 * word's favourite value to 0 in the database before telling the listener the word was removed.
 */
package com.syritix.dictionary.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syritix.dictionary.db.Word;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Recycler view adapter for a list of words.
 */

public final class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordViewHolder> {
    /**
     * Read through getTag by the holder's log calls.
     */
    private static final String TAG = "WordListAdapter";

    @NotNull
    private final Typeface typeface;
    private final boolean showRemove;
    @NotNull
    private WordActionListener listener;
    @NotNull
    private List<Word> words;

    public interface WordActionListener {
        void onWordRemoved(@NotNull Word word);

        void openWord(int wordId);

        @Nullable
        Context getContext();
    }

    /**
     * Replaces the list without notifying the adapter, so the rows on screen change only after the
     * caller triggers a notify call.
     */
    public final void setWords(@NotNull List<Word> list) {
        this.words = list;
    }

    @Override
    @NotNull
    public WordViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        return new WordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quotes_detail_recyclerview_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NotNull WordViewHolder holder, int position) {
        holder.bind(this.words.get(position), this.listener, this.typeface, this.showRemove);
    }

    @Override
    public int getItemCount() {
        return this.words.size();
    }

    public static final String getTag() {
        return TAG;
    }

    public WordListAdapter(@NotNull List<Word> words, @NotNull WordActionListener listener, @NotNull Typeface typeface, boolean showRemove) {
        this.words = words;
        this.listener = listener;
        this.typeface = typeface;
        this.showRemove = showRemove;
    }

    public static final class WordViewHolder extends RecyclerView.ViewHolder {
        @SuppressLint({"SetTextI18n"})
        public final void bind(@NotNull final Word word,
                               @NotNull final WordActionListener listener,
                               @NotNull Typeface typeface,
                               boolean showRemove) {

            try {
                TextView textView = this.itemView.findViewById(R.id.title);
                // With an empty getTamil() value only the word is shown. Otherwise that value goes
                // in parentheses with no space before them; for example, word "apple" with value
                // "x" gives "apple(x)".
                if (TextUtils.isEmpty(word.getTamil())) {
                    textView.setText(word.getWord());
                } else {
                    textView.setText(word.getWord() + "(" + word.getTamil() + ")");
                }
                // A new listener is set on every bind because holders are recycled. Capturing word
                // ties each tap to the word most recently bound to this row.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View it) {
                        listener.openWord(word.getId());
                    }
                });
                textView.setTypeface(typeface);
                // The remove button is touched only when showRemove is true; otherwise it keeps
                // whatever visibility the row layout gives it.
                if (showRemove) {
                    ImageView imageView = this.itemView.findViewById(R.id.remove);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View it) {
                            // The database is updated before the listener is told, so a listener
                            // that reloads favourites sees the updated value.
                            AppUtils.getDatabase(listener.getContext()).updateFavourite(word, 0);
                            listener.onWordRemoved(word);
                        }
                    });
                }
            } catch (Exception ex) {
                // Any failure while binding is logged through both AppUtils helpers and then
                // swallowed. A bad word leaves its row partly bound instead of crashing the list.
                AppUtils.logThrowable(WordListAdapter.getTag(), "bind", ex);
                AppUtils.logException(ex, WordListAdapter.getTag(), "bind");
            }
        }

        public WordViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
