/*
 * Holds one quiz's name, id, score and stage as plain values; the constructor sets all four and
 * the getters return them unchanged.
 */
package com.zaltedex.biology.quiz;

public class QuizItem {
    int score,id, stage;
    String name;


    public QuizItem(String name, int id, int score, int stage){
        this.score=score; this.name=name;
        this.id=id;
        this.stage=stage;


    }

    public int getId(){
        return id;
    }

    public int getStage() {
        return stage;
    }

    public String getName(){
        return name;
    }


    public int getScore(){
        return score;
    }
}
