package kr.co.sydario.you;

public abstract interface ApiCallback {

}
