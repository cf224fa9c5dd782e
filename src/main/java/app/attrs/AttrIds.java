/*
 * Holds fixed tables of integer attribute ids, grouped by widget or concern into public static
 * final arrays that other code reads through the class name; there are no methods and no other
 * state. Every array is in strictly ascending numeric order with no repeated entry. Many ids
 * appear in several arrays, so each array is a self-contained selection rather than a slice of one
 * shared list. The class is abstract and has only static members, so no instance is needed.
 */
package app.attrs;

// Styleable attribute id arrays.
public abstract class AttrIds {
    /**
     * When adding an id, keep the array ascending as all arrays here are; inserting shifts the
     * index of every later entry in that array. final fixes only the reference, so a write to an
     * element would be seen by every reader of this shared instance.
     */
    public static final int[] commonAttrs={
        0x010100d4
        ,0x0101048f
        ,0x01010540
        ,0x7f0401d7
        ,0x7f0401f8
        ,0x7f040336
        ,0x7f040337
        ,0x7f040338
        ,0x7f0404ba
    };
    /**
     * Three consecutive ids, so indices 0 to 2 follow id order directly.
     */
    public static final int[] colorAttrs={
        0x7f040332
        ,0x7f040333
        ,0x7f040334
        };
    /**
     * Twenty-eight ids, most of them in the low 0x7f0400xx range; the run from 0x7f04005a to
     * 0x7f04006b skips only 0x7f040060.
     */
    public static final int[] themeAttrs={
        0x7f040044
        ,0x7f040050
        ,0x7f04005a
        ,0x7f04005b
        ,0x7f04005c
        ,0x7f04005d
        ,0x7f04005e
        ,0x7f04005f
        ,0x7f040061
        ,0x7f040062
        ,0x7f040063
        ,0x7f040064
        ,0x7f040065
        ,0x7f040066
        ,0x7f040067
        ,0x7f040068
        ,0x7f040069
        ,0x7f04006a
        ,0x7f04006b
        ,0x7f040289
        ,0x7f04028a
        ,0x7f0402ea
        ,0x7f040391
        ,0x7f040395
        ,0x7f0403ea
        ,0x7f0403ec
        ,0x7f0405d1
        ,0x7f0405d2
        };
    /**
     * Ends with the pair held alone in pairAttrs; wherever both of those ids appear, 0x7f040460
     * comes before 0x7f04046b because of the ascending order.
     */
    public static final int[] sizeAttrs={
        0x01010140
        ,0x7f04014c
        ,0x7f0402c4
        ,0x7f040460
        ,0x7f04046b
        };
    /**
     * Twenty-five ids; its first three also open toolbarAttrs, but later positions differ between
     * the two arrays.
     */
    public static final int[] layoutAttrs={
        0x0101011f
        ,0x01010120
        ,0x01010440
        ,0x7f040058
        ,0x7f040072
        ,0x7f040073
        ,0x7f040074
        ,0x7f040075
        ,0x7f040076
        ,0x7f040077
        ,0x7f040079
        ,0x7f04007a
        ,0x7f04007b
        ,0x7f04007c
        ,0x7f040263
        ,0x7f040353
        ,0x7f040354
        ,0x7f040355
        ,0x7f0403fa
        ,0x7f0403fc
        ,0x7f0403fd
        ,0x7f040401
        ,0x7f040460
        ,0x7f04046b
        ,0x7f040478
        };
    /**
     * A contiguous run of eleven ids, so an entry's index is its id minus 0x7f0400af, for example
     * 0x7f0400b4 at index 5.
     */
    public static final int[] spacingAttrs={
        0x7f0400af
        ,0x7f0400b0
        ,0x7f0400b1
        ,0x7f0400b2
        ,0x7f0400b3
        ,0x7f0400b4
        ,0x7f0400b5
        ,0x7f0400b6
        ,0x7f0400b7
        ,0x7f0400b8
        ,0x7f0400b9
        };
    /**
     * Ids starting 0x0101 sort ahead of those starting 0x7f, so they fill the first seven slots;
     * 0x01010034 also opens switchAttrs and overlayAttrs.
     */
    public static final int[] textAttrs={
        0x01010034
        ,0x01010095
        ,0x01010098
        ,0x010100ab
        ,0x0101011f
        ,0x0101014f
        ,0x010101e5
        ,0x7f0400c4
        ,0x7f0400c5
        ,0x7f0400c9
        ,0x7f0400ca
        ,0x7f0400cd
        ,0x7f0400ce
        ,0x7f0400cf
        ,0x7f0400d1
        ,0x7f0400d2
        ,0x7f0400d3
        ,0x7f0400d4
        ,0x7f0400d5
        ,0x7f0400d6
        ,0x7f0400d7
        ,0x7f0400dc
        ,0x7f0400dd
        ,0x7f0400de
        ,0x7f0400e0
        ,0x7f0400f0
        ,0x7f0400f1
        ,0x7f0400f2
        ,0x7f0400f3
        ,0x7f0400f4
        ,0x7f0400f5
        ,0x7f0400f6
        ,0x7f0401ea
        ,0x7f04027b
        ,0x7f04028d
        ,0x7f040293
        ,0x7f040446
        ,0x7f040460
        ,0x7f04046b
        ,0x7f04047e
        ,0x7f04054f
        ,0x7f04055e
        };
    /**
     * Two ids with a gap between them; 0x7f0400ed, which falls in that gap, sits in shapeAttrs
     * instead.
     */
    public static final int[] iconAttrs={
        0x7f0400ec
        ,0x7f0400ef
        };
    /**
     * Its middle id, 0x7f040375, is the only entry of badgeAttrs.
     */
    public static final int[] shapeAttrs={
        0x7f0400ed
        ,0x7f040375
        ,0x7f04045e
        };
    /**
     * Begins with the only entry of singleAttrs.
     */
    public static final int[] borderAttrs={
        0x7f040070
        ,0x7f040071
        };
    /**
     * 0x0101000e leads here and also leads progressAttrs, seekAttrs and tooltipAttrs.
     */
    public static final int[] stateAttrs={
        0x0101000e
        ,0x7f040058
        ,0x7f040059
        ,0x7f040081
        ,0x7f0401d7
        ,0x7f0401ea
        ,0x7f040221
        ,0x7f040222
        ,0x7f04027b
        ,0x7f04028b
        ,0x7f040393
        ,0x7f04042c
        ,0x7f040446
        ,0x7f040460
        ,0x7f04046b
        ,0x7f04047e
        ,0x7f0405cc
        };
    /**
     * One element, so its only valid index is 0.
     */
    public static final int[] singleAttrs={
        0x7f040070
        };
    public static final int[] gravityAttrs={
        0x01010109
        ,0x01010200
        ,0x7f04025f
        };
    /**
     * Ends with a run of four consecutive ids, 0x7f040486 to 0x7f040489.
     */
    public static final int[] imageAttrs={
        0x01010220
        ,0x0101048c
        ,0x7f0401cd
        ,0x7f040486
        ,0x7f040487
        ,0x7f040488
        ,0x7f040489
        };
    /**
     * The same id sits at different positions in different arrays: 0x7f04046b is at index 20 here
     * but index 1 in pairAttrs, so a position only means something for the array it came from.
     */
    public static final int[] viewAttrs={
        0x010100d4
        ,0x01010106
        ,0x010101b7
        ,0x010101b8
        ,0x010101b9
        ,0x010101ba
        ,0x010101e5
        ,0x7f040058
        ,0x7f040059
        ,0x7f04017f
        ,0x7f0401d7
        ,0x7f04028c
        ,0x7f04028e
        ,0x7f040290
        ,0x7f040291
        ,0x7f040294
        ,0x7f040295
        ,0x7f0403f4
        ,0x7f040446
        ,0x7f040460
        ,0x7f04046b
        ,0x7f0404be
        ,0x7f0404bf
        ,0x7f04059b
        };
    /**
     * Shares five of six ids with seekAttrs; index 2 differs, and 0x7f040460 is at index 4 here
     * but index 5 there.
     */
    public static final int[] progressAttrs={
        0x0101000e
        ,0x01010113
        ,0x7f0400a2
        ,0x7f0402ad
        ,0x7f040460
        ,0x7f04046b
        };
    /**
     * Adds 0x7f04045d before the shared pair and 0x7f04048d after it, which is what shifts their
     * positions relative to progressAttrs.
     */
    public static final int[] seekAttrs={
        0x0101000e
        ,0x01010113
        ,0x7f0400c2
        ,0x7f0402ad
        ,0x7f04045d
        ,0x7f040460
        ,0x7f04046b
        ,0x7f04048d
        };
    /**
     * Begins with one 0x0101 id, followed by runs from 0x7f04019b to 0x7f04019e and 0x7f0405f2 to
     * 0x7f0405f4.
     */
    public static final int[] tabAttrs={
        0x0101020d
        ,0x7f040058
        ,0x7f04019b
        ,0x7f04019c
        ,0x7f04019d
        ,0x7f04019e
        ,0x7f0403e9
        ,0x7f040437
        ,0x7f0405f2
        ,0x7f0405f3
        ,0x7f0405f4
        };
    /**
     * The four ids 0x010101b7 to 0x010101ba also appear in viewAttrs, at indices 2 to 5 there as
     * well as here at 0 to 3.
     */
    public static final int[] listAttrs={
        0x010101b7
        ,0x010101b8
        ,0x010101b9
        ,0x010101ba
        ,0x7f0402c1
        ,0x7f0402cf
        ,0x7f0402d0
        ,0x7f0402d7
        ,0x7f0402d8
        ,0x7f0402dd
        };
    /**
     * Both ids of smallAttrs appear here, at indices 5 and 10.
     */
    public static final int[] scrollAttrs={
        0x01010107
        ,0x7f04009a
        ,0x7f04009c
        ,0x7f04009e
        ,0x7f04009f
        ,0x7f0400a5
        ,0x7f0400ba
        ,0x7f0400cb
        ,0x7f0401ed
        ,0x7f0401f4
        ,0x7f0405ce
        };
    public static final int[] cardAttrs={
        0x7f0401b4
        ,0x7f0401b6
        ,0x7f0401b7
        ,0x7f0401b9
        ,0x7f0402ec
        };
    /**
     * Each of its two ids sits at a different index in scrollAttrs than here.
     */
    public static final int[] smallAttrs={
        0x7f0400a5
        ,0x7f0405ce
        };
    public static final int[] pairAttrs={
        0x7f040460
        ,0x7f04046b
        };
    /**
     * 0x7f04019a sorts just before the run that follows index 0 in tabAttrs.
     */
    public static final int[] pickerAttrs={
        0x7f04019a
        ,0x7f0404bd
        };
    public static final int[] dialogAttrs={
        0x010104b6
        ,0x01010570
        ,0x0101057f
        ,0x7f04025b
        ,0x7f04033a
        };
    /**
     * Its ids also appear elsewhere: 0x01010034 in textAttrs, and the other two in dialogAttrs at
     * indices 2 and 4.
     */
    public static final int[] switchAttrs={
        0x01010034
        ,0x0101057f
        ,0x7f04033a
        };
    public static final int[] animAttrs={
        0x7f04034e
        ,0x7f040350
        ,0x7f0403e2
        ,0x7f0404c8
        ,0x7f04058c
        };
    /**
     * Holds 0x7f040460 without 0x7f04046b, unlike most arrays that include either.
     */
    public static final int[] buttonAttrs={
        0x01010155
        ,0x01010159
        ,0x010101a5
        ,0x7f0401f9
        ,0x7f0401fa
        ,0x7f0401fb
        ,0x7f0401fc
        ,0x7f0401fd
        ,0x7f040200
        ,0x7f04020e
        ,0x7f040352
        ,0x7f040460
        };
    /**
     * Twenty-four ids, many in short runs from 0x7f0402bf to 0x7f0402e9.
     */
    public static final int[] chipAttrs={
        0x7f040026
        ,0x7f040058
        ,0x7f0401d7
        ,0x7f040287
        ,0x7f040288
        ,0x7f04028f
        ,0x7f0402bf
        ,0x7f0402c0
        ,0x7f0402c2
        ,0x7f0402c5
        ,0x7f0402c7
        ,0x7f0402c8
        ,0x7f0402cc
        ,0x7f0402cd
        ,0x7f0402ce
        ,0x7f0402da
        ,0x7f0402db
        ,0x7f0402dc
        ,0x7f0402dd
        ,0x7f0402e5
        ,0x7f0402e6
        ,0x7f0402e9
        ,0x7f040398
        ,0x7f04039a
        };
    public static final int[] badgeAttrs={
        0x7f040375
        };
    public static final int[] tintAttrs={
        0x7f040078
        };
    /**
     * Runs from 0x7f04017a to 0x7f040184 skipping 0x7f04017f, which appears in viewAttrs instead.
     */
    public static final int[] gridAttrs={
        0x7f04017a
        ,0x7f04017b
        ,0x7f04017c
        ,0x7f04017d
        ,0x7f04017e
        ,0x7f040180
        ,0x7f040181
        ,0x7f040182
        ,0x7f040183
        ,0x7f040184
        };
    /**
     * Eight ids ending with the shared pair.
     */
    public static final int[] toolbarAttrs={
        0x0101011f
        ,0x01010120
        ,0x01010440
        ,0x7f040058
        ,0x7f040072
        ,0x7f040179
        ,0x7f040460
        ,0x7f04046b
        };
    /**
     * 0x0101011f is the only 0x0101 id, so it takes index 0.
     */
    public static final int[] menuAttrs={
        0x0101011f
        ,0x7f040024
        ,0x7f04003d
        ,0x7f040055
        ,0x7f040058
        ,0x7f040059
        ,0x7f0401d7
        ,0x7f04038f
        ,0x7f040460
        ,0x7f04046b
        };
    public static final int[] fabAttrs={
        0x7f0405e7
        };
    /**
     * Twenty-seven ids from 0x7f0404ef to 0x7f04050b, skipping 0x7f040505 and 0x7f040508, so after
     * each gap the index no longer equals the id offset from the first entry.
     */
    public static final int[] navAttrs={
        0x7f0404ef
        ,0x7f0404f0
        ,0x7f0404f1
        ,0x7f0404f2
        ,0x7f0404f3
        ,0x7f0404f4
        ,0x7f0404f5
        ,0x7f0404f6
        ,0x7f0404f7
        ,0x7f0404f8
        ,0x7f0404f9
        ,0x7f0404fa
        ,0x7f0404fb
        ,0x7f0404fc
        ,0x7f0404fd
        ,0x7f0404fe
        ,0x7f0404ff
        ,0x7f040500
        ,0x7f040501
        ,0x7f040502
        ,0x7f040503
        ,0x7f040504
        ,0x7f040506
        ,0x7f040507
        ,0x7f040509
        ,0x7f04050a
        ,0x7f04050b
        };
    public static final int[] searchAttrs={
        0x7f040554
        };
    /**
     * The largest array, with seventy-five ids: seven starting 0x0101, then mostly short
     * consecutive runs.
     */
    public static final int[] tooltipAttrs={
        0x0101000e
        ,0x0101009a
        ,0x0101011f
        ,0x0101013f
        ,0x01010150
        ,0x01010157
        ,0x0101015a
        ,0x7f040089
        ,0x7f04008a
        ,0x7f04008b
        ,0x7f04008c
        ,0x7f04008d
        ,0x7f04008e
        ,0x7f04008f
        ,0x7f040090
        ,0x7f040091
        ,0x7f040092
        ,0x7f040093
        ,0x7f040185
        ,0x7f040186
        ,0x7f040187
        ,0x7f040188
        ,0x7f040189
        ,0x7f04018a
        ,0x7f04018d
        ,0x7f04018e
        ,0x7f0401df
        ,0x7f0401e0
        ,0x7f0401e1
        ,0x7f0401e2
        ,0x7f0401e3
        ,0x7f0401e4
        ,0x7f0401e5
        ,0x7f0401e6
        ,0x7f0401ee
        ,0x7f0401ef
        ,0x7f0401f0
        ,0x7f0401f1
        ,0x7f0401f2
        ,0x7f0401f3
        ,0x7f0401f5
        ,0x7f0401f6
        ,0x7f0401fe
        ,0x7f040276
        ,0x7f040277
        ,0x7f040278
        ,0x7f040279
        ,0x7f04027f
        ,0x7f040280
        ,0x7f040281
        ,0x7f040282
        ,0x7f040283
        ,0x7f040405
        ,0x7f040406
        ,0x7f040407
        ,0x7f040408
        ,0x7f040409
        ,0x7f040414
        ,0x7f040415
        ,0x7f040416
        ,0x7f040428
        ,0x7f040429
        ,0x7f04042a
        ,0x7f040460
        ,0x7f04046b
        ,0x7f0404a7
        ,0x7f0404a8
        ,0x7f0404a9
        ,0x7f0404aa
        ,0x7f0404ab
        ,0x7f0404ac
        ,0x7f0404ad
        ,0x7f0404de
        ,0x7f0404df
        ,0x7f0404e0
        };
    /**
     * Three ids: 0x01010034, then the adjacent pair 0x7f0401e8 and 0x7f0401e9.
     */
    public static final int[] overlayAttrs={
        0x01010034
        ,0x7f0401e8
        ,0x7f0401e9
    };
}
