/*
 * Holds one example entry parsed from JSON, with antonyms, word type, meaning and synonyms read
 * from single-letter keys. The antonym and synonym getters turn null into an empty string and tidy
 * comma-separated lists; the meaning is tidied only in mode 0, which Word.fetchExamples sets on
 * each entry after parsing.
 */
package com.syritix.dictionary.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class Example {

  @Expose
  @SerializedName("a")
  private String antonyms;

  private String romanized;

  @Expose
  @SerializedName("t")
  private String wordType;

  private int mode;

  @Expose
  @SerializedName("m")
  private String meaning;

  @Expose
  @SerializedName("s")
  private String synonyms;

  // Splits the comma separated text and joins the trimmed parts with ", "
  private final String splitAndJoin(String text) {
    // Each part goes through Trimmer, and a limit of -1 means nothing is cut off, so "big ,large"
    // becomes "big, large".
    return CollectionsKt.joinToString(StringsKt.split(text, new String[]{","}, false, 0), ", ", "", "", -1, "...", Example.Trimmer.INSTANCE);
  }

  public final String getAntonyms() {
    String result;
    if(this.antonyms == null) {
      result = "";
    } else {
      result = this.splitAndJoin(this.antonyms);
    }

    return result;
  }

  public final int getMode() {
    return this.mode;
  }

  public final String getExample() {
    return this.romanized;
  }

  /**
   * In mode 0, a null or empty meaning becomes "" and any other meaning is reformatted like the
   * lists; in any other mode the raw value, which may be null, is returned.
   */
  public final String getMeaning() {
    String result;
    if(this.mode == 0) {
      if(this.meaning == null || this.meaning.length() == 0) {
        result = "";
        return result;
      }

      result = this.meaning;
      if(result != null) {
        result = this.splitAndJoin(result);
        return result;
      }
    }

    result = this.meaning;
    return result;
  }

  public final String getSynonyms() {
    String result;
    if(this.synonyms == null) {
      result = "";
    } else {
      result = this.splitAndJoin(this.synonyms);
    }

    return result;
  }

  public final String getWordType() {
    return this.wordType;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Kotlin function object handed to joinToString; the 1 passed to the superclass is the
   * function's arity.
   */
  static final class Trimmer extends Lambda<String> implements Function1<String, String> {

    public static final Example.Trimmer INSTANCE = new Example.Trimmer();


    Trimmer() {
      super(1);
    }

    @Override
    public final String invoke(String value) {
      return StringsKt.trim((CharSequence) value).toString();
    }
  }
}
