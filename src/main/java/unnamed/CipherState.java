/*
 * Holds the 64-bit working words of the block code as plain fields, with no methods, constructor
 * or checks of its own. Because nothing else is declared, the only way to use it is direct field
 * access from code in the unnamed package. Values carry from one step to the next only through a
 * shared instance, so the order in which the steps run decides what each field holds when it is
 * read.
 */
package unnamed;

/**
 * The words the bitsliced round classes share; every round reads and rewrites these in place.
 */
final class CipherState {
    /**
     * Each field is a Java long, so every word is 64 bits wide, starts at 0 in a new instance and
     * wraps silently on overflow. None is final or volatile and the class does no locking, so a
     * caller that shares one instance between threads has to guard it itself.
     */
    long A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, X, Y, Z, a, aA, aB;
    long aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW;
    long aX, aY, aZ, aa, ab, ac, ad, ae, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as;
    long at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM;
    long bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh;
    long bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, ca, cb;
    long cc, cd, ce, cf, cg, ch, ci, d, e, f, g, i, j, k, l, m, n, o, q, r, s, u, v, w, w0;
    long w1, w2, w3, w4, w6, w7, w8, w9, w10, w11, w12, w13, w14, w15, w16, w17, w18, w19, w21;
    long w22, w23, w24, w25, w26, w27, w29, w30, w31, w32, w33, w34, w35, w36, w37, w38, w39;
    long w40, w41, w42, w43, w44, w45, w46, w47, w48, w50, w51, w52, w53, w54, w55, w56, w57;
    long w58, w59, w60, w61, w62, w63, w64, w65, w66, w67, w68, w69, w70, w71, w72, w73, w74;
    long w75, w76, w77, w78, w79, w80, w81, w82, w83, w85, w86, w87, w88, w89, w90, w91, w92;
    long w93, w94, w95, w96, w97, w98, w99, w100, w101, w102, w103, w104, w105, w106, w107;
    long w108, w109, w110, w111, w112, w113, w114, w115, w116, w117, w118, w119, w120, w121;
    long w122, w124, w125, w126, w127, w128, w129, w130, w131, w132, w133, w134, w136, w137;
    long w138, w139, w140, w141, w142, w143, w144, w145, w146, w147, w148, w149, w150, w151;
    long w152, w153, w154, w155, w156, w157, w158, w159, w160, w161, w162, w163, w164, w165;
    long w166, w167, w168, w169, w170, w171, w172, w173, w174, w175, w176, w177, w178, w179;
    long w180, w181, w182, w183, w184, w185, w186, w187, w188, wire0, wire1, wire2, wire3, wire4;
    long wire5, wire6, wire7, wire8, wire9, wire10, wire11, wire13, wire14, wire15, wire16;
    long wire17, wire18, wire19, wire20, wire21, wire22, wire23, wire24, wire25, wire26, wire27;
    long wire28, wire29, wire31, wire32, wire33, wire34, wire35, wire36, wire37, wire38, wire39;
    long wire40, wire41, wire42, wire44, wire45, wire47, wire48, wire49, wire50, wire52, wire53;
    long wire54, wire56, wire57, wire58, wire59, wire60, wire61, wire62, wire63, wire64, wire65;
    long wire66, wire67, wire68, wire69, wire70, wire71, wire72, wire73, wire74, wire75, wire76;
    long wire77, wire78, wire79, wire80, wire81, wire82, wire84, wire85, wire86, wire87, wire88;
    long wire89, wire91, wire92, wire93, wire94, wire95, wire96, wire97, wire98, wire99, wire100;
    long wire101, wire102, wire103, wire104, wire105, wire106, wire107, wire108, wire110, wire111;
    long wire112, wire113, wire114, wire115, wire116, wire117, wire118, wire119, wire120, wire121;
    long wire122, wire123, wire124, wire125, wire126, wire127, wire128, wire129, wire130, wire131;
    long wire132, wire133, wire134, wire135, wire136, wire137, wire138, wire139, wire140, wire141;
    long wire142, wire143, wire144, wire145, wire146, wire147, wire149, wire150, wire151, wire152;
    long wire153, wire154, wire155, wire157, wire158, wire159, wire160, wire161, wire162, wire163;
    long wire164, word0, word1, word2, word3, word4, word5, word6, word7, word8, word10, word11;
    long word12, word13, word14, word15, word17, word18, word19, word20, word21, word23, word24;
    long word26, word27, word28, word29, word30, word31, word33, word34, word35, word36, word37;
    long word38, word39, word40, word41, word42, word43, word44, word45, word47, word48, word49;
    long word50, word51, word52, word53, word55, word56, word57, word58, word60, word63, word64;
    long word65, word66, word67, word68, word69, word70, word71, word72, word73, word74, word76;
    long word78, word81, word82, word83, word84, word85, word86, word87, word88, word89, word90;
    long word91, word92, word93, word94, word95, word96, word97, word98, word99, word100, word101;
    long word102, word104, word105, word108, word109, word110, word111, word112, word113, word114;
    long word115, word117, word118, word119, word121, word122, word123, word124, word125, word126;
    long word127, word128, word130, word131, word132, word133, word134, word135, word136, word137;
    long word138, word139, word140, word141, word142, word143, word144, word146, word147, word148;
    long word149, word150, word151, word153, word154, word155, word156, word157, word158, word160;
    long word161, word162, word163, word164, word165, word166, word167, word168, word171, word172;
    long word173, word174, word175, word176, word177, word178, word179, word180, word181, word182;
    long word183, word184, word185, word186, word187, x, y, z;
}
