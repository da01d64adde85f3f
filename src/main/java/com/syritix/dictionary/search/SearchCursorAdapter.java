/*
 * Feeds search suggestions from a cursor into rows, one word per row, and hands the tapped word to
 * the activity. Each bound row copies the cursor's current id (column 0) and word (column 1) into
 * a parcelable SearchWord. The click handler therefore does not depend on where the cursor moves
 * later.
 */
package com.syritix.dictionary.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.syritix.dictionary.MainActivity;
import com.syritix.dictionary.tamil.R;

import org.jetbrains.annotations.NotNull;

public final class SearchCursorAdapter extends CursorAdapter {
    @NotNull
    private MainActivity activity;

    @Override
    public View newView(@NotNull Context context, @NotNull Cursor cursor, @NotNull ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.search_row, parent, false);
    }

    @Override
    public void bindView(@NotNull View view, @NotNull Context context, @NotNull Cursor cursor) {
        String word = cursor.getString(1);
        TextView textView = view.findViewById(R.id.wordTitle);
        textView.setText(word);
        // The copy is taken here because CursorAdapter moves one shared cursor to each row it
        // binds. Reading the cursor inside onClick would get whatever row the cursor sits on at
        // tap time.
        final SearchWord searchWord = new SearchWord(cursor);
        // Only the title text is clickable, not the whole row view.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchCursorAdapter.this.getActivity().onSearchItemSelected(searchWord);
            }
        });
    }

    @NotNull
    public final MainActivity getActivity() {
        return this.activity;
    }

    /**
     * Keeps the activity that a tapped row's word is handed to.
     */
    public SearchCursorAdapter(@NotNull MainActivity activity, @NotNull Cursor cursor, int flags) {
        super(activity, cursor, flags);
        this.activity = activity;
    }

    public static final class SearchWord implements Parcelable {
        /**
         * Android looks up this public static CREATOR field by name to rebuild SearchWord objects
         * from a Parcel.
         */
        public static final SearchWordCreator CREATOR = new SearchWordCreator();
        private String word;
        private int wordId;

        @Override
        public int describeContents() {
            return 0;
        }

        public static final class SearchWordCreator implements Parcelable.Creator<SearchWord> {
            private SearchWordCreator() {
            }

            @Override // android.os.Parcelable.Creator
            @NotNull
            public SearchWord createFromParcel(@NotNull Parcel parcel) {
                return new SearchWord(parcel);
            }

            @Override // android.os.Parcelable.Creator
            @NotNull
            public SearchWord[] newArray(int size) {
                return new SearchWord[size];
            }
        }

        public final int getWordId() {
            return this.wordId;
        }

        public SearchWord(@NotNull Cursor localCursor) {
            this.word = localCursor.getString(1);
            this.wordId = localCursor.getInt(0);
        }

        /**
         * Reads the word and then the id, the same order writeToParcel writes them. Changing the
         * order on only one side would misread the parcel.
         */
        public SearchWord(@NotNull Parcel parcel) {
            this.word = parcel.readString();
            this.wordId = parcel.readInt();
        }

        @Override // android.os.Parcelable
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            parcel.writeString(this.word);
            parcel.writeInt(this.wordId);
        }
    }
}
