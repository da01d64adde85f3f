/*
 * Shows one dictionary word, chosen by the id in the starting intent. The row is read from the
 * database and decrypted, and the screen closes if nothing comes back. Otherwise the title and the
 * main text show the word and its Tamil form. One detail card is built for each entry from the
 * word's meanings, followed by one for each entry from its Tamil examples. The favourite button
 * writes the new state to the database first, and only on success updates the word and its icon.
 * newIntent builds the intent that carries the id under the same key onCreate reads.
 */
package com.syritix.dictionary.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.syritix.dictionary.BaseActivity
import com.syritix.dictionary.databinding.WordItemBinding
import com.syritix.dictionary.db.Word
import com.syritix.dictionary.tamil.R
import com.syritix.dictionary.util.AppUtils
import com.syritix.dictionary.viewpager.WordDetailCardBuilder

/**
 * Word detail screen: the word and its Tamil meaning, one card per meaning and Tamil example,
 * the favourite toggle, sharing and a banner ad.
 */
class ActivitySearch : BaseActivity() {

    private lateinit var binding: WordItemBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra gives -1; whatever the lookup and decryptWord return for that id decides
        // below whether the screen is shown.
        val id = intent.getIntExtra(AppUtils.INTENT_EXTRAS, -1)
        val word = AppUtils.decryptWord(AppUtils.getDatabase(this).getWordById(id))
        if (word == null) {
            // A null word closes the screen, and the return stops anything from dereferencing it.
            closeActivity()
            return
        }
        supportActionBar?.title = word.word
        binding.mainWord.typeface = font_primary
        // Two lines: the word, then its Tamil form.
        binding.mainWord.text = "${word.word}\n${word.tamil}"

        val cardBuilder = WordDetailCardBuilder(this, binding.detailLayout)
        // Meaning cards come before Tamil example cards; orEmpty turns a null result into no
        // cards.
        val examples = word.fetchExamples(word.meanings, 0).orEmpty() + word.fetchExamples(word.tamilExample, 1).orEmpty()
        for (example in examples) {
            cardBuilder.addDetailCard(example, getString(R.string.meaning_label), getString(R.string.synonym_label),
                    getString(R.string.antonym_label), getString(R.string.example_label), 16)
        }

        showFavourite(word)
        binding.favoriteButton.setOnClickListener {
            // Toggles the value: 1 becomes 0, and any other value becomes 1.
            val favourite = if (word.favourite == 1) 0 else 1
            // If the database update fails, the in-memory word and the icon stay as they were, so
            // they never disagree with the stored value.
            if (AppUtils.getDatabase(this).updateFavourite(word, favourite)) {
                word.favourite = favourite
                showFavourite(word)
            }
        }
        binding.shareButton.setOnClickListener { AppUtils.shareWord(this, word) }

        adView = binding.adView
        AppUtils.loadBannerAd(this, adView, null)
    }

    private fun showFavourite(word: Word) {
        // Only a value of exactly 1 shows the "on" icon.
        binding.favoriteButton.setImageResource(
                if (word.favourite == 1) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
    }

    companion object {
        /**
         * Puts the id under AppUtils.INTENT_EXTRAS, the key onCreate reads with a default of -1.
         */
        fun newIntent(context: Context, id: Int): Intent =
                Intent(context, ActivitySearch::class.java).putExtra(AppUtils.INTENT_EXTRAS, id)
    }
}
