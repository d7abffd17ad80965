/*
 * Holds a fixed table of integer resource ids: thirty-five int arrays, each filled once in the
 * static initializer, and many int constants whose values serve as positions within those arrays.
 * A caller reads an entry by pairing an array with a constant, so a constant means something only
 * together with the array it was made for. Nothing here computes or changes state after class
 * initialization. The private constructor leaves static access as the only way in.
 */
package com.google.android.material;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated;
 * every member is static.
 */
public final class R$styleable {

    /**
     * Each int field is a compile-time constant, so javac copies its value into every class that
     * reads it; changing a value here has no effect on those classes until they are recompiled.
     * Several constants share a value, for example A1, A3, A4 and H are all 6. A shared value
     * names the same position, not the same entry, because the arrays hold different ids at any
     * given position.
     */
    public static final int A0 = 27;
    public static final int A1 = 6;
    public static final int A3 = 6;
    public static final int A4 = 6;
    /**
     * Values from 42 up to 66 fit only t4, the one array with more than 42 entries. t4 has 67
     * entries, so 66 (G5) is its last valid position. Y, the next longest at 42 entries, ends at
     * 41, so using any of these larger constants with Y would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int A5 = 60;
    public static final int B = 0;
    public static final int B0 = 28;
    public static final int B1 = 7;
    public static final int B2 = 0;
    public static final int B3 = 7;
    public static final int B4 = 7;
    public static final int B5 = 61;
    public static final int C = 1;
    public static final int C0 = 29;
    public static final int C1 = 8;
    public static final int C2 = 1;
    public static final int C4 = 8;
    public static final int C5 = 62;
    public static final int D = 2;
    public static final int D0 = 30;
    public static final int D1 = 9;
    public static final int D3 = 0;
    public static final int D4 = 9;
    public static final int D5 = 63;
    public static final int E = 3;
    public static final int E0 = 31;
    public static final int E1 = 10;
    public static final int E2 = 0;
    public static final int E3 = 1;
    public static final int E4 = 10;
    public static final int E5 = 64;
    public static final int F = 4;
    public static final int F0 = 32;
    public static final int F1 = 11;
    public static final int F2 = 1;
    public static final int F3 = 2;
    public static final int F4 = 11;
    public static final int F5 = 65;
    public static final int G = 5;
    public static final int G0 = 33;
    public static final int G1 = 12;
    public static final int G3 = 3;
    public static final int G4 = 12;
    public static final int G5 = 66;
    public static final int H = 6;
    public static final int H0 = 34;
    public static final int H1 = 13;
    public static final int H2 = 0;
    public static final int H3 = 4;
    public static final int H4 = 13;
    public static final int I = 7;
    public static final int I0 = 35;
    public static final int I1 = 14;
    public static final int I2 = 1;
    public static final int I3 = 5;
    public static final int I4 = 14;
    public static final int I5 = 0;
    public static final int J = 8;
    public static final int J0 = 36;
    public static final int J1 = 15;
    public static final int J2 = 2;
    public static final int J3 = 6;
    public static final int J4 = 15;
    public static final int J5 = 1;
    public static final int K = 9;
    public static final int K0 = 37;
    public static final int K1 = 16;
    public static final int K3 = 7;
    public static final int K4 = 16;
    public static final int K5 = 2;
    public static final int L = 10;
    public static final int L0 = 39;
    public static final int L1 = 19;
    public static final int L2 = 0;
    public static final int L3 = 8;
    public static final int L4 = 17;
    public static final int M = 11;
    public static final int M0 = 40;
    public static final int M1 = 20;
    public static final int M2 = 1;
    public static final int M3 = 9;
    public static final int M4 = 18;
    public static final int N = 12;
    public static final int N0 = 41;
    public static final int N2 = 2;
    public static final int N3 = 10;
    public static final int N4 = 19;
    public static final int O = 13;
    public static final int O1 = 0;
    public static final int O3 = 11;
    public static final int O4 = 20;
    public static final int P = 14;
    public static final int P0 = 0;
    public static final int P1 = 1;
    public static final int P2 = 0;
    public static final int P3 = 12;
    public static final int P4 = 21;
    public static final int Q = 15;
    public static final int Q0 = 1;
    public static final int Q1 = 2;
    public static final int Q2 = 1;
    public static final int Q3 = 13;
    public static final int Q4 = 22;
    public static final int R = 16;
    public static final int R0 = 2;
    public static final int R2 = 2;
    public static final int R3 = 14;
    public static final int R4 = 23;
    public static final int S = 17;
    public static final int S0 = 3;
    public static final int S1 = 1;
    public static final int S2 = 3;
    public static final int S3 = 15;
    public static final int S4 = 24;
    public static final int T = 18;
    public static final int T0 = 4;
    public static final int T1 = 2;
    public static final int T2 = 4;
    public static final int T3 = 16;
    public static final int T4 = 25;
    public static final int U = 19;
    public static final int U0 = 5;
    public static final int U1 = 3;
    public static final int U3 = 17;
    public static final int U4 = 26;
    public static final int V = 20;
    public static final int V0 = 6;
    public static final int V1 = 4;
    public static final int V2 = 0;
    public static final int V3 = 18;
    public static final int V4 = 27;
    public static final int W1 = 6;
    public static final int W3 = 19;
    public static final int W4 = 28;
    public static final int X = 3;
    public static final int X0 = 0;
    public static final int X1 = 7;
    public static final int X2 = 0;
    public static final int X3 = 20;
    public static final int X4 = 29;
    public static final int Y0 = 1;
    public static final int Y1 = 8;
    public static final int Y3 = 21;
    public static final int Y4 = 30;
    public static final int Z = 0;
    public static final int Z1 = 9;
    public static final int Z2 = 0;
    public static final int Z3 = 22;
    public static final int Z4 = 31;
    public static final int a0 = 1;
    public static final int a1 = 0;
    public static final int a3 = 1;
    public static final int a4 = 23;
    public static final int a5 = 32;
    public static final int b = 0;
    public static final int b0 = 2;
    public static final int b1 = 1;
    public static final int b2 = 0;
    public static final int b3 = 2;
    public static final int b4 = 24;
    public static final int b5 = 33;
    public static final int c = 1;
    public static final int c0 = 3;
    public static final int c1 = 2;
    public static final int c2 = 1;
    public static final int c3 = 3;
    public static final int c4 = 25;
    public static final int c5 = 34;
    public static final int d = 2;
    public static final int d0 = 4;
    public static final int d2 = 2;
    public static final int d3 = 4;
    public static final int d5 = 35;
    public static final int e = 3;
    public static final int e0 = 5;
    public static final int e1 = 0;
    public static final int e2 = 3;
    public static final int e3 = 5;
    public static final int e4 = 0;
    public static final int e5 = 36;
    public static final int f = 4;
    public static final int f0 = 6;
    public static final int f1 = 1;
    public static final int f2 = 4;
    public static final int f3 = 6;
    public static final int f4 = 1;
    public static final int f5 = 37;
    public static final int g = 5;
    public static final int g0 = 7;
    public static final int g2 = 5;
    public static final int g3 = 7;
    public static final int g4 = 2;
    public static final int g5 = 38;
    public static final int h = 6;
    public static final int h0 = 8;
    public static final int h1 = 0;
    public static final int h2 = 6;
    public static final int h3 = 8;
    public static final int h4 = 3;
    public static final int h5 = 39;
    public static final int i = 7;
    public static final int i0 = 9;
    public static final int i2 = 7;
    public static final int i3 = 9;
    public static final int i4 = 4;
    public static final int i5 = 40;
    public static final int j0 = 10;
    public static final int j1 = 0;
    public static final int j2 = 8;
    public static final int j4 = 5;
    public static final int j5 = 41;
    public static final int k = 0;
    public static final int k0 = 11;
    public static final int k1 = 1;
    public static final int k2 = 9;
    public static final int k3 = 0;
    public static final int k4 = 6;
    public static final int k5 = 42;
    public static final int l = 1;
    public static final int l0 = 12;
    public static final int l3 = 1;
    public static final int l4 = 7;
    public static final int l5 = 43;
    public static final int m = 2;
    public static final int m0 = 13;
    public static final int m1 = 0;
    public static final int m2 = 0;
    public static final int m3 = 2;
    public static final int m4 = 8;
    public static final int m5 = 44;
    public static final int n0 = 14;
    public static final int n1 = 1;
    public static final int n2 = 1;
    public static final int n3 = 3;
    public static final int n4 = 9;
    public static final int n5 = 45;
    public static final int o = 0;
    public static final int o0 = 15;
    public static final int o1 = 2;
    public static final int o2 = 2;
    public static final int o3 = 4;
    public static final int o4 = 10;
    public static final int o5 = 46;
    public static final int p = 1;
    public static final int p0 = 16;
    public static final int p2 = 3;
    public static final int p3 = 5;
    public static final int p4 = 12;
    public static final int p5 = 47;
    public static final int q = 2;
    public static final int q0 = 17;
    public static final int q1 = 0;
    public static final int q2 = 4;
    public static final int q3 = 6;
    public static final int q4 = 14;
    public static final int q5 = 48;
    public static final int r = 3;
    public static final int r0 = 18;
    public static final int r1 = 1;
    public static final int r2 = 5;
    public static final int r3 = 9;
    public static final int r5 = 49;
    public static final int s = 4;
    public static final int s0 = 19;
    public static final int s1 = 2;
    public static final int s2 = 6;
    public static final int s3 = 10;
    public static final int s4 = 0;
    public static final int s5 = 50;
    public static final int t = 5;
    public static final int t0 = 20;
    public static final int t2 = 7;
    public static final int t5 = 51;
    public static final int u = 6;
    public static final int u0 = 21;
    public static final int u1 = 0;
    public static final int u2 = 11;
    public static final int u3 = 0;
    public static final int u4 = 0;
    public static final int u5 = 52;
    public static final int v = 7;
    public static final int v0 = 22;
    public static final int v1 = 1;
    public static final int v2 = 12;
    public static final int v3 = 1;
    public static final int v4 = 1;
    public static final int v5 = 53;
    public static final int w = 8;
    public static final int w0 = 23;
    public static final int w1 = 2;
    public static final int w3 = 2;
    public static final int w4 = 2;
    public static final int w5 = 54;
    public static final int x = 9;
    public static final int x0 = 24;
    public static final int x1 = 3;
    public static final int x2 = 0;
    public static final int x3 = 3;
    public static final int x4 = 3;
    public static final int x5 = 55;
    public static final int y = 10;
    public static final int y0 = 25;
    public static final int y1 = 4;
    public static final int y2 = 1;
    public static final int y3 = 4;
    public static final int y4 = 4;
    public static final int y5 = 56;
    public static final int z = 11;
    public static final int z0 = 26;
    public static final int z1 = 5;
    public static final int z2 = 2;
    public static final int z3 = 5;
    public static final int z4 = 5;
    public static final int z5 = 59;

    /**
     * These are blank finals: javac requires each to be assigned exactly once, which the static
     * block below does. Unlike the int constants they are not inlined into callers. Reading any of
     * them triggers class initialization, which runs the whole static block first. Final fixes
     * only the reference, not the elements.
     */
    public static final int[] A;
    public static final int[] A2;
    public static final int[] C3;
    public static final int[] D2;
    public static final int[] G2;
    public static final int[] H5;
    public static final int[] K2;
    public static final int[] N1;
    public static final int[] O0;
    public static final int[] O2;
    public static final int[] R1;
    public static final int[] U2;
    public static final int[] W;
    public static final int[] W0;
    public static final int[] W2;
    public static final int[] Y;
    public static final int[] Y2;
    public static final int[] Z0;
    public static final int[] a;
    public static final int[] a2;
    public static final int[] d1;
    public static final int[] d4;
    public static final int[] g1;
    public static final int[] i1;
    public static final int[] j;
    public static final int[] j3;
    public static final int[] l1;
    public static final int[] l2;
    public static final int[] n;
    public static final int[] p1;
    public static final int[] r4;
    public static final int[] t1;
    public static final int[] t3;
    public static final int[] t4;
    public static final int[] w2;

    // Attribute resource ids per styleable; the int fields above are indices into these arrays.
    static {
        // Every array in this block lists its ids in strictly ascending order. A position depends
        // on everything before it, so inserting an id shifts each later entry up by one. Every
        // constant that points past the insertion point must then grow by one to keep reading the
        // same id.
        a = new int[]{
                16842964, 16843919, 16844096, 2130968952, 2130968975, 2130969225, 2130969226, 2130969517
        };
        j = new int[]{
                2130969221, 2130969222, 2130969223
        };
        n = new int[]{
                2130968646, 2130968656, 2130968657, 2130968659, 2130968660, 2130968661, 2130969072, 2130969073,
                2130969294, 2130969355, 2130969715, 2130969716
        };
        // The same id can sit at different positions in different arrays. 2130969463 is at index
        // 20 here, at 37 in Y, at 17 in t1 and at 57 in t4. A constant built for this array
        // therefore cannot be reused to read that id from another array.
        A = new int[]{
                16843039, 16843040, 16843840, 2130968654, 2130968668, 2130968669, 2130968670, 2130968671,
                2130968672, 2130968674, 2130968675, 2130968676, 2130969051, 2130969251, 2130969252, 2130969253,
                2130969368, 2130969370, 2130969371, 2130969374, 2130969463, 2130969466
        };
        // Its last five ids also appear in j3, but at other positions. 2130968862 is index 10 here
        // (after 16843071, 16843072, six ids from 2130968713 and the two below it) but index 3 in
        // j3, where 2130968861 sits in between.
        W = new int[]{
                16843071, 16843072, 2130968713, 2130968714, 2130968715, 2130968717, 2130968718, 2130968719,
                2130968859, 2130968860, 2130968862, 2130968863, 2130968865
        };
        // 42 entries, so valid positions run from 0 to 41. It opens with the same id as K2 and H5,
        // 16842804, at position 0 in all three, while their other entries differ.
        Y = new int[]{
                16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968739, 2130968740,
                2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968751, 2130968752, 2130968753,
                2130968754, 2130968755, 2130968756, 2130968757, 2130968762, 2130968763, 2130968764, 2130968766,
                2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968966,
                2130969063, 2130969076, 2130969080, 2130969431, 2130969463, 2130969466, 2130969473, 2130969620,
                2130969635
        };
        // Shares 2130969458 and 2130969482 with N1. They are at indices 4 and 6 here, but at 1 and
        // 2 in N1, because N1 holds only three ids.
        O0 = new int[]{
                2130968738, 2130968758, 2130968759, 2130968760, 2130969458, 2130969481, 2130969482
        };
        W0 = new int[]{
                2130968777, 2130968780
        };
        Z0 = new int[]{
                2130968778, 2130969282, 2130969459
        };
        // Two entries, so only positions 0 and 1 are valid. A constant of 2 or more would fall
        // outside it.
        d1 = new int[]{
                2130968666, 2130968667
        };
        // A single entry that equals d1's first. Position 0 is the only valid index, and it reads
        // the same id as d1 does at 0.
        g1 = new int[]{
                2130968666
        };
        i1 = new int[]{
                2130969128, 2130969229
        };
        l1 = new int[]{
                16843017, 16843264, 2130969048
        };
        p1 = new int[]{
                16843296, 2130969478, 2130969479
        };
        // Shares the run 16843191 through 16843194 with a2. Here the run sits at indices 1 to 4,
        // behind 16842964; in a2 it sits at 0 to 3. The two arrays therefore need separate
        // constants even for these shared ids.
        t1 = new int[]{
                16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968654, 2130968655, 2130968876,
                2130968952, 2130969075, 2130969077, 2130969078, 2130969079, 2130969081, 2130969082, 2130969431,
                2130969463, 2130969466, 2130969519, 2130969520
        };
        N1 = new int[]{
                2130968737, 2130969458, 2130969482
        };
        // Ten entries, so positions 0 to 9. Its lone value below 2130968576, 16843277, sorts
        // first, and the app-range ids follow in order.
        R1 = new int[]{
                16843277, 2130968903, 2130968904, 2130968905, 2130968906, 2130969353, 2130969417, 2130969741,
                2130969742, 2130969743
        };
        a2 = new int[]{
                16843191, 16843192, 16843193, 16843194, 2130969109, 2130969121, 2130969122, 2130969129,
                2130969130, 2130969134
        };
        // Thirteen entries. Shares 2130969463 and 2130969466 with D2, here at 8 and 9. It also
        // shares 2130968739 and 2130968744 with Y, at positions 2 and 6 here against 7 and 13
        // there.
        l2 = new int[]{
                16843237, 2130968716, 2130968739, 2130968741, 2130968742, 2130968743, 2130968744, 2130969431,
                2130969463, 2130969466, 2130969513, 2130969519, 2130969520
        };
        // Three entries; A2 below repeats its first and last but drops 2130968731. That shifts
        // 2130969710 from index 2 here to index 1 in A2.
        w2 = new int[]{
                2130968711, 2130968731, 2130969710
        };
        A2 = new int[]{
                2130968711, 2130969710
        };
        // Both ids also appear in A, Y, t1, l2, j3 and t4. For example, they are at 57 and 58 in
        // t4 and at 7 and 8 in j3, but only 0 and 1 here.
        D2 = new int[]{
                2130969463, 2130969466
        };
        // Shares its last two ids with K2 at the same positions, 1 and 2. The first ids differ, so
        // position 0 reads different values from the two arrays.
        G2 = new int[]{
                16843958, 16844159, 2130969228
        };
        K2 = new int[]{
                16842804, 16844159, 2130969228
        };
        O2 = new int[]{
                2130969247, 2130969249, 2130969347, 2130969529, 2130969661
        };
        // A single entry, the id found at index 1 of Z0. Read here, it needs position 0.
        U2 = new int[]{
                2130969282
        };
        // One entry, so only position 0 is valid. Its id is not repeated in any other array in
        // this block.
        W2 = new int[]{
                2130968673
        };
        // Ten ids in one ascending run from 2130968871 to 2130968881, skipping 2130968876. The
        // skip makes positions 5 to 9 one lower than the id difference from the first entry would
        // suggest.
        Y2 = new int[]{
                2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968877, 2130968878, 2130968879,
                2130968880, 2130968881
        };
        // Eleven entries. The first seven are the consecutive ids 2130968859 to 2130968865. After
        // them come D2's two ids at 7 and 8, then 2130969519 and 2130969520 at 9 and 10, which t1
        // also ends with.
        j3 = new int[]{
                2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130969463,
                2130969466, 2130969519, 2130969520
        };
        t3 = new int[]{
                16843039, 2130968612, 2130968630, 2130968651, 2130968654, 2130968655, 2130968952, 2130969292
        };
        // 26 entries, positions 0 to 25. The ids climb by one from 2130969542 to 2130969563, then
        // skip 2130969564 and 2130969566. Position 22 therefore holds 2130969565, not 2130969564.
        C3 = new int[]{
                2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549,
                2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557,
                2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969565, 2130969567,
                2130969568, 2130969569
        };
        // Sixteen entries; the twelve smaller ids fill positions 0 to 11, and the four larger ones
        // 12 to 15.
        d4 = new int[]{
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969036, 2130969045, 2130969575, 2130969630
        };
        // One entry, so position 0 is the only valid index.
        r4 = new int[]{
                2130969625
        };
        // The longest array, at 67 entries, and the only one long enough for the constants from 42
        // to 66. Shifting any entry here can move up to 66 positions, so check every large
        // constant after an edit.
        t4 = new int[]{
                16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968687, 2130968688,
                2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696,
                2130968697, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968958,
                2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968967, 2130968968, 2130968969,
                2130968970, 2130968971, 2130968972, 2130968973, 2130968976, 2130969058, 2130969059, 2130969060,
                2130969061, 2130969066, 2130969067, 2130969068, 2130969069, 2130969380, 2130969381, 2130969382,
                2130969383, 2130969384, 2130969394, 2130969395, 2130969396, 2130969403, 2130969404, 2130969405,
                2130969463, 2130969466, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969533,
                2130969534, 2130969535
        };
        // Three entries. Its first id, 16842804, is also position 0 of Y and K2, and its other two
        // are found in no other array here.
        H5 = new int[]{
                16842804, 2130968964, 2130968965
        };
    }

    /**
     * Private so that no instance can be made; with no other constructor, this class is used only
     * through its static members.
     */
    private R$styleable() {}
}
