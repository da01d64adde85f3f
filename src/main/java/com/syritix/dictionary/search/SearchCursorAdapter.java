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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Shows search results from a cursor whose column 0 is the word id and column 1 the word text.
 * Tapping a row's title hands that word to the activity.
 */
public final class SearchCursorAdapter extends CursorAdapter {
    static {
        new SearchAdapterCompanion((DefaultConstructorMarker) null);
    }

    @NotNull
    private MainActivity activity;

    @Override
    public View newView(@NotNull Context context, @NotNull Cursor cursor, @NotNull ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // With attachToRoot false, the inflated row itself is returned rather than parent, and the
        // list view attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.search_row, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…earch_row, parent, false)");
        return view;
    }

    @Override
    public void bindView(@NotNull View view, @NotNull Context context, @NotNull Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        // Column 1 holds the word text, the same column SearchWord reads.
        String word = cursor.getString(1);
        TextView textView = (TextView) view.findViewById(R.id.wordTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.wordTitle");
        textView.setText(word);
        // The row's values are copied now, because the cursor moves to other rows after bindView
        // returns and the listener must not read it later.
        final SearchWord searchWord = new SearchWord(cursor);
        ((TextView) view.findViewById(R.id.wordTitle)).setOnClickListener(new View.OnClickListener() {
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
     * The superclass constructor must run first, so the null checks follow it; a null activity or
     * cursor still throws here.
     */
    public SearchCursorAdapter(@NotNull MainActivity activity, @NotNull Cursor cursor, int flags) {
        super(activity, cursor, flags);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        this.activity = activity;
    }

    /**
     * Parcelable snapshot of one result row: its word text and word id.
     */
    public static final class SearchWord implements Parcelable {
        public static final SearchWordCreator CREATOR = new SearchWordCreator((DefaultConstructorMarker) null);
        private String word;
        private int wordId;

        @Override
        public int describeContents() {
            return 0;
        }

        public static final class SearchWordCreator implements Parcelable.Creator<SearchWord> {
            private SearchWordCreator() {
            }

            public SearchWordCreator(DefaultConstructorMarker $constructor_marker) {
                this();
            }

            @Override // android.os.Parcelable.Creator
            @NotNull
            public SearchWord createFromParcel(@NotNull Parcel parcel) {
                Intrinsics.checkParameterIsNotNull(parcel, "parcel");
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
            Intrinsics.checkParameterIsNotNull(localCursor, "localCursor");
            // Column 1 is the word and column 0 the id, matching bindView.
            this.word = localCursor.getString(1);
            this.wordId = localCursor.getInt(0);
        }

        public SearchWord(@NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Fields are read in the order writeToParcel writes them, word then wordId. Changing
            // one order without the other corrupts restored values.
            this.word = parcel.readString();
            this.wordId = parcel.readInt();
        }

        @Override // android.os.Parcelable
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeString(this.word);
            parcel.writeInt(this.wordId);
        }
    }

    public static final class SearchAdapterCompanion {
        private SearchAdapterCompanion() {
        }

        public SearchAdapterCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
