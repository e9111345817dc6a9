package com.a.a.e;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.a.a.i_2;

import java.util.HashSet;

public class r extends android.support.v4.b.n {

    private i_2 ab;
    private r af;
    private final p ad;
    private final a_2 ac;
    private final HashSet ae;

    public r() {
        this(new a_2());
    }

    @SuppressLint("ValidFragment")
    public r(a_2 a2) {
        ad = new t(this);
        ae = new HashSet();
        ac = a2;
    }

    private void a(r r2) {
        ae.add(r2);
    }

    private void b(r r2) {
        ae.remove(r2);
    }

    a_2 H() {
        return ac;
    }

    public i_2 I() {
        return ab;
    }

    public p J() {
        return ad;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        af = o.a().a(b().f());
        if (af != this) {
            af.a(this);
        }
    }

    public void a(i_2 i2) {
        ab = i2;
    }

    @Override
    public void h() {
        super.h();
        ac.a();
    }

    @Override
    public void k() {
        super.k();
        ac.b();
    }

    @Override
    public void m() {
        super.m();
        ac.c();
    }

    @Override
    public void o() {
        super.o();
        if(af != null){
            af.b(this);
            af = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(ab != null){
            ab.a();
        }
    }
}
