/*
 * Represents one dictionary row. The constructor reads the id, word, meanings, favourite, history,
 * tamil and tamil_example columns from the cursor's current row. The text getters turn null or
 * empty into "". fetchExamples separately parses a JSON array of examples and stamps each with a
 * display mode. DatabaseHelper builds one Word per row for favourites, history or a single id.
 */
package com.syritix.dictionary.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.syritix.dictionary.MyApplication;

import kotlin.collections.ArraysKt;

import java.util.Iterator;
import java.util.List;

/**
 * The database entity class.
 */
public final class Word {
    private int favourite;

    private String englishExample;

    private String example;

    private String meanings;

    private String synonyms;

    private String tamil;

    private String tamilExample;

    private String transliteration;

    private String usage;

    private String word;

    private int id;

    public Word(Cursor cursor, String tableName) {
        // Defaults to empty strings so the fields the constructor never reads from the cursor
        // (transliteration, synonyms, example, usage, englishExample) start as "" rather than
        // null; the setters below can still store null from a null column.
        this.word = "";
        this.meanings = "";
        this.transliteration = "";
        this.tamil = "";
        this.synonyms = "";
        this.example = "";
        this.usage = "";
        this.tamilExample = "";
        this.englishExample = "";
        // Each column named here must be in the cursor's result, since getColumnIndex gives -1 for
        // a missing one; DatabaseHelper's SELECT * queries supply them all.
        this.setId(cursor.getInt(cursor.getColumnIndex("id")));
        this.setWord(cursor.getString(cursor.getColumnIndex("word")));
        this.setMeanings(cursor.getString(cursor.getColumnIndex("meanings")));
        this.setFavourite(cursor.getInt(cursor.getColumnIndex("favourite")));
        // setHistory stores nothing, so this value is read and then dropped.
        this.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
        this.setTamil(cursor.getString(cursor.getColumnIndex("tamil")));
        this.setTamilExample(cursor.getString(cursor.getColumnIndex("tamil_example")));
    }

    /**
     * Returns null for empty json or any parse failure, otherwise the parsed list with every
     * element's mode set; for example, mode 0 makes each Example reformat its meaning.
     */
    public final List<Example> fetchExamples(String json, int mode) {
        List<Example> examples = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                Example[] parsed = MyApplication.getGson().fromJson(json, Example[].class);
                List<Example> list = ArraysKt.toList(parsed);
                Iterator<Example> iterator = list.iterator();

                while(iterator.hasNext()) {
                    iterator.next().setMode(mode);
                }

                examples = list;
            } catch (Exception e) {
                return examples;
            }
        }

        return examples;
    }

    public final String getEnglishExample() {
        return TextUtils.isEmpty(this.englishExample)?"":this.englishExample;
    }

    public final String getExample() {
        return TextUtils.isEmpty(this.example)?"":this.example;
    }

    public final int getFavourite() {
        return this.favourite;
    }

    public final int getId() {
        return this.id;
    }

    public final String getMeanings() {

        return TextUtils.isEmpty(this.meanings)?"":this.meanings;
    }

    public final String getSynonyms() {
        return TextUtils.isEmpty(this.synonyms)?"":this.synonyms;
    }

    public final String getTamil() {
        return TextUtils.isEmpty(this.tamil)?"":this.tamil;
    }

    public final String getTamilExample() {
        return TextUtils.isEmpty(this.tamilExample)?"":this.tamilExample;
    }

    public final String getTransliteration() {
        return TextUtils.isEmpty(this.transliteration)?"":this.transliteration;
    }

    public final String getUsage() {
        return TextUtils.isEmpty(this.usage)?"":this.usage;
    }

    /**
     * Unlike the other text getters, this has no empty-string fallback, so a null word column
     * yields null.
     */
    public final String getWord() {
        return this.word;
    }

    public final void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public final void setHistory(int history) {
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setMeanings(String meanings) {
        this.meanings = meanings;
    }

    public final void setTamil(String tamil) {
        this.tamil = tamil;
    }

    public final void setTamilExample(String tamilExample) {
        this.tamilExample = tamilExample;
    }

    public final void setWord(String word) {
        this.word = word;
    }
}
