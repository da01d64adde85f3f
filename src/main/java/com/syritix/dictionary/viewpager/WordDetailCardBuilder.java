/*
 * Builds one detail card per call and appends it to a container, so cards appear in call order.
 * Each of the card's five text fields is hidden when its value is null or empty. The word type is
 * shown as plain text, while meaning, example, synonyms and antonyms are each prefixed with a
 * label from the caller and passed through AppUtils.fromHtml.
 */
package com.syritix.dictionary.viewpager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.dictionary.db.Example;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

/**
 * Inflates word detail cards into a container layout.
 */

public class WordDetailCardBuilder {

    private final LinearLayout container;

    private final LayoutInflater inflater;

    public WordDetailCardBuilder(Context context, LinearLayout meaningItemContainer) {
        this.inflater = LayoutInflater.from(context);
        this.container = meaningItemContainer;
    }

    public void addDetailCard(Example example,
                              String meaningLabel,
                              String synonymLabel,
                              String antonymLabel,
                              String exampleLabel,
                              int marginTop) {

        // Inflated with a null parent, so layout attributes on the card's root are ignored. The
        // explicit LayoutParams added at the end supply the width, height and margin instead.
        LinearLayout detailCardView = (LinearLayout) inflater.inflate(R.layout.detail_card, null);

        TextView wordTypeView = detailCardView.findViewById(R.id.word_type);
        TextView meaningView = detailCardView.findViewById(R.id.meaning);
        TextView exampleView = detailCardView.findViewById(R.id.example);
        TextView synonymsView = detailCardView.findViewById(R.id.synonyms);
        TextView antonymsView = detailCardView.findViewById(R.id.antonyms);
        if (TextUtils.isEmpty(example.getWordType())) {
            wordTypeView.setVisibility(View.GONE);
        } else {
            wordTypeView.setText(example.getWordType());
            wordTypeView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(example.getMeaning())) {
            meaningView.setVisibility(View.GONE);
        } else {
            // The label is joined to the value before AppUtils.fromHtml runs, so both are
            // converted together; for example, label "Meaning: " and meaning "joy" become
            // "Meaning: joy". Labels must be non-null because concat is called on them, whereas a
            // null value is caught by isEmpty.
            meaningView.setText(AppUtils.fromHtml(meaningLabel.concat(example.getMeaning())));
            meaningView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(example.getExample())) {
            exampleView.setVisibility(View.GONE);
        } else {
            exampleView.setText(AppUtils.fromHtml(exampleLabel.concat(example.getExample())));
            exampleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(example.getSynonyms())) {
            synonymsView.setVisibility(View.GONE);
        } else {
            synonymsView.setText(AppUtils.fromHtml(synonymLabel.concat(example.getSynonyms())));
            synonymsView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(example.getAntonyms())) {
            antonymsView.setVisibility(View.GONE);
        } else {
            antonymsView.setText(AppUtils.fromHtml(antonymLabel.concat(example.getAntonyms())));
            antonymsView.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, in pixels as setMargins expects; the other three stay 0.
        layoutParams.setMargins(0, marginTop, 0, 0);
        container.addView(detailCardView, layoutParams);
    }


}
