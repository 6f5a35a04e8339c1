/*
 * Callback through which an asynchronous task hands back its string result.
 */
package com.brivenia.appypie;

public interface OntaskCompleted {
    void SyntaskResult(String result);
}
