/*
 * Converts character codes between host and workstation forms using constant tables from
 * IBMHostCodeTable, with no other shared state. astoeb and ebtoas index single-byte tables
 * directly, and asToEm and emToAs scan EmTable as key/value pairs. mixToCom and comToMix map
 * two-byte codes between a "mix" and a "composite" form: fixed ranges are mapped by arithmetic
 * offsets and small tables, and syllable ranges go through combToComp and compToComb. Those two
 * use cmp_srchtbl (start codes per initial and vowel), cmp_bitmap (which finals exist) and ibm_v
 * (vowel field values). Unmapped input falls back to a space code, 0xa1a1 or 0x4040.
 */
package anylink.hostlink.conversion;

public class IBMHostCodeConversion implements IBMHostCodeTable
{
	/**
	 * val is used directly as an array index, so a negative value or one past the table end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static short astoeb(short val)
	{
		return ASCII[val];
	}
	public static short ebtoas(short val)
	{
		return EBCDIC[val];
	}
	/*
	 * convert character code(as) to character code(em) 
	 */
	public static int asToEm(int val)
	{
		// EmTable is read as pairs, with the key at the even index and the result at the next
		// index; the first match wins, and 0x2020 is returned when no key matches.
		for (int i = 0; i < EmTable.length; i += 2)
			if (EmTable[i] == val)
				return EmTable[i + 1];
		return 0x2020;
	}
	/*
	 * convert character code(em) to character code(as) 
	 */
	public static int emToAs(int val)
	{
		// Reverse lookup over the odd slots, returning the preceding even entry; 0xffff marks a
		// miss.
		for (int i = 1; i < EmTable.length; i += 2)
			if (EmTable[i] == val)
				return EmTable[i-1] ;
		return 0xffff;
	}
	/**
	 * Conversion from mix code to composite code
	 * @param val mix code
	 * @return composite code
	 */
	public static int mixToCom(int val)
	{
		// Default result for any code that no branch below recognises.
		int comv = 0xa1a1;
		int tblcode;

		// Example: 0x4653 gives 0xa5b0 + 3 = 0xa5b3; comToMix maps this range back.
		if (val >= 0x4650 && val <= 0x4659)
			return 0xa5b0 + (val - 0x4650);
		if (val == 0x4040)
		{
			/* space */
			return 0xa1a1;
		}
		// Four symbols return here; other 0x41xx codes fall through to the switch below.
		if ((val & 0xff00) == 0x4100) /* symbol */
		{
			switch (val)
			{
			case 0x414c:
				return 0xa3fe;
			case 0x416a:
				return 0xa3de;
			case 0x418b:
				return 0xa3db;
			case 0x418c:
				return 0xa3dd;
			default:
				break;
			}
		}
		// alph2_e2a is indexed from 0x4240, so 0x4241 reads index 1.
		if (val >= 0x4240 && val <= 0x42f9)
			return alph2_e2a[val-0x4240];
		// In this range bit 15 is set and the fields are initial (bits 10-14, stored +2), vowel
		// (bits 5-9) and final (bits 0-4), matching the layout compToComb builds.
		if (val >= 0x8441 && val <= 0xd3bd)
		{
			// Vowel field 2 and final 1 with any initial: a lone initial. Example: 0x8841 has
			// initial field 2, giving stand2_Ci index 0.
			if ((val & 0x83ff) == 0x8041)
			{
				if ((tblcode = ((val & 0x7c00) >> 10) - 2) < 19 && tblcode >= 0)
					return stand2_Ci[tblcode];
				return 0xa1a1;
			}
			// Initial field 1 and final 1: a lone vowel, indexed by vowel field minus 3.
			if ((val & 0xFC1F) == 0x8401)
			{
				if ((tblcode = ((val & 0x03E0) >> 5) - 3) < 27 && tblcode >= 0)
					return stand2_V[tblcode];
				return 0xa1a1;
			}
			// Initial field 1 and vowel field 2: a lone final, indexed by final field minus 2.
			if ((val & 0xFFE0) == 0x8440)
			{
				if ((tblcode = (val & 0x001f) - 2) < 28 && tblcode >= 0)
					return stand2_Cf[tblcode];
				return 0xa1a1;
			}
			// A full syllable is accepted only if combToComp lands in 0xb0a1..0xc8fe; combToComp
			// returns 0 for an unknown vowel, which fails this test.
			if ((tblcode = combToComp(val)) >= 0xb0a1 && tblcode <= 0xc8fe)
				return tblcode;
			return 0xa1a1;
		}
		if (val >= 0x5041 && val <= 0x6c45)
			return 0xa1a1;

		// Masking with 0x4f00 keeps the row byte for 0x41xx..0x4bxx. Example: 0x4341 selects case
		// 0x4300 and gives 0xa4d5.
		switch (val & 0x4f00)
		{
		case 0x4100:
			if (val < 0x4141)
				break;
			if (val <= 0x418a)
			{
				if (val <= 0x4170)
				{
					if (val <= 0x414c)
					{
						if (val == 0x414c)
							comv = 0xa3fe;
						else
							comv = 0xa1a2 + (val - 0x4141);
					}
					else if (val <= 0x4169)
					{
						// 0x4169 is not assigned here, so it keeps the 0xa1a1 default.
						if (val != 0x4169)
							comv = 0xa1a2 + (val - 0x4141);
					}
					else if (val <= 0x416c)
						comv = 0xa1a2 + (val - 0x4141);
					else if (val == 0x4170)
						comv = 0xa7a6;
					else
						comv = 0xa7a2 + (val - 0x416d);
				}
				else if (val <= 0x4173)
					comv = 0xa7ae + (val - 0x4171);
				else if (val <= 0x4175)
					comv = 0xa7b7 + (val - 0x4174);
				else
					comv = 0xa1a2 + (val - 0x4141);
			}
			else if (val <= 0x4190)
			{
				if (val <= 0x418c)
				{
					if (val == 0x418b)
						comv = 0xa3db;
					else
						comv = 0xa3dd;
				}
				else if (val == 0x4190)
					comv = 0xa1ca;
				else
					comv = 0xa1c1 + (val - 0x418d);
			}
			else if (val <= 0x419d)
			{
				if (val <= 0x4199)
					comv = 0xa1ce + (val - 0x4191);
				else
					comv = 0xa1ec + (val - 0x419a);
			}
			break;
		case 0x4300:
			if (val >= 0x4341 && val <= 0x436a)
				comv = 0xa4d5 + (val - 0x4341);
			break;
		case 0x4400:
			if (val >= 0x4441 && val <= 0x4493)
				comv = 0xaaa1 + (val - 0x4441);
			break;
		case 0x4500:
			if (val >= 0x4541 && val <= 0x4596)
				comv = 0xaba1 + (val - 0x4541);
			break;
		case 0x4600:
			if (val < 0x4641)
				break;
			if (val <= 0x464a)
				comv = 0xa5a1 + (val - 0x4641);
			else if (val <= 0x4698)
			{
				if (val != 0x4660)
					comv = 0xa5b0 + (val - 0x4650);
				else if (val <= 0x4678)
					comv = 0xa5c1 + (val - 0x4661);
				else if (val <= 0x4698)
					comv = 0xa5e1 + (val - 0x4681);
			}
			break;
		case 0x4700:
			if (val >= 0x4741 && val <= 0x4784)
				comv = 0xa6a1 + (val - 0x4741);
			break;
		case 0x4800:
			if (val < 0x4841)
				break;
			if (val <= 0x4843)
			{
				if (val == 0x4841)
					comv = 0xa7a1;
				else if (val == 0x4842)
					comv = 0xa7a5;
				else
					comv = 0xa7a7;
			}
			else if (val <= 0x484f)
			{
				if (val <= 0x4849)
					comv = 0xa7a8 + (val - 0x4844);
				else
					comv = 0xa7b1 + (val - 0x484a);
			}
			else if (val <= 0x4886)
				comv = 0xa7b9 + (val - 0x4850);
			break;
		case 0x4900:
			if (val < 0x4941)
				break;
			if (val <= 0x494e)
				comv = 0xa1f0 + (val - 0x4941);
			else if (val <= 0x4994)
				comv = 0xa2a1 + (val - 0x494f);
			break;
		case 0x4a00:
			if (val < 0x4a41)
				break;
			if (val <= 0x4a61)
				comv = 0xaca1 + (val - 0x4a41);
			else if (val <= 0x4a82)
				comv = 0xacd1 + (val - 0x4a62);
			break;
		case 0x4b00:
			if (val < 0x4b41)
				break;
			if (val <= 0x4b9e)
				comv = 0xa8a1 + (val - 0x4b41);
			else if (val <= 0x4bfd)
				comv = 0xa9a1 + (val - 0x4ba0);
			break;
		default:
			break;
		}
		return comv;
	}

	/**
	 * Conversion from composite code to mix code
	 * @param val composite code
	 * @return mix code
	 */
	public static int comToMix(int val)
	{
		// Both defaults are the mix space 0x4040, so unmatched codes come back as space.
		int mixv = 0x4040;
		int tblcode = 0x4040;

		if (val >= 0xa5b0 && val <= 0xa5b9)
		{
			mixv = 0x4650 + (val - 0xa5b0);
		}
		else if (val == 0xa1a1)
		{
			/* space */
			mixv = 0x4040;
		}
		else if (val >= 0xa3a1 && val <= 0xa3fe)
		{
			mixv = alph2_a2e[val-0xa3a1];
		}
		else if (val >= 0xa4a1 && val <= 0xa4d3)
		{
			mixv = stand2_a2e[val-0xa4a1];
		}
		else if (val >= 0xb0a1 && val <= 0xc8fe)
		{
			// compToComb covers the whole syllable block 0xb0a1..0xc8fe, the same range mixToCom
			// accepts.
			mixv = compToComb(val);
		}
		else if (val >= 0xcaa1 && val <= 0xfdfe)
		{
			mixv = 0x4040;
		}
		else
		{
			// Masking with 0xf00 selects by the row byte's low nibble. Example: 0xa4d5 selects
			// case 0x400 and gives 0x4341, the inverse of mixToCom.
			switch (val & 0xf00)
			{
			case 0x100:
				if (val <= 0xa1c9)
				{
					if (val <= 0xa1c0)
					{
						if (val == 0xa1ad)
							tblcode = 0x42a1;
						else
							tblcode = 0x4141 + (val - 0xa1a2);
					}
					else if (val <= 0xa1c3)
						tblcode = 0x418d + (val - 0xa1c1);
					else
						tblcode = 0x4163 + (val - 0xa1c4);
				}
				else if (val <= 0xa1d6)
				{
					if (val >= 0xa1ce)
						tblcode = 0x4191 + (val - 0xa1ce);
					else if (val == 0xa1ca)
						tblcode = 0x4190;
					else if (val == 0xa1cb)
						tblcode = 0x424a;
					else
						tblcode = 0x416b + (val - 0xa1cc);
				}
				else if (val <= 0xa1ef)
				{
					if (val <= 0xa1eb)
						tblcode = 0x4176 + (val - 0xa1d7);
					else
						tblcode = 0x419a + (val - 0xa1ec);
				}
				else if (val == 0xa1fe)
					tblcode = 0x425f;
				else
					tblcode = 0x4941 + (val - 0xa1f0);
				break;
			case 0x200:
				if (val <= 0xa2e5)
					tblcode = val - 0xa2a1 + 0x494f;
				break;
			case 0x400:
				if (val == 0xa4d4)
					tblcode = 0x8441;
				else
					tblcode = val - 0xa4d5 + 0x4341;
				break;
			case 0x500:
				if (val <= 0xa5aa)
					tblcode = val - 0xa5a1 + 0x4641;
				else if (val <= 0xa5b9)
					tblcode = val - 0xa5b0 + 0x4650;
				else if (val <= 0xa5d8)
					tblcode = val - 0xa5c1 + 0x4661;
				else if (val <= 0xa5f8)
					tblcode = val - 0xa5e1 + 0x4681;
				break;
			case 0x600:
				if (val <= 0xa6e4)
					tblcode = val - 0xa6a1 + 0x4741;
				break;
			case 0x700:
				if (val <= 0xa7b6)
				{
					if (val <= 0xa7ad)
					{
						if (val <= 0xa7a4)
						{
							if (val <= 0xa7a2)
							{
								if (val == 0xa7a2)
									tblcode = 0x416d;
								else
									tblcode = 0x4841;
							}
							else
								tblcode = val - 0xa7a3 + 0x416e;
						}
						else if (val <= 0xa7a6)
						{
							if (val == 0xa7a6)
								tblcode = 0x4170;
							else
								tblcode = 0x4842;
						}
						else if (val == 0xa7a7)
							tblcode = 0x4843;
						else
							tblcode = val - 0xa7a8 + 0x4844;
					}
					else if (val <= 0xa7b0)
						tblcode = val - 0xa7ae + 0x4171;
					else
						tblcode = val - 0xa7b1 + 0x484a;
				}
				else if (val <= 0xa7b8)
					tblcode = val - 0xa7b7 + 0x4174;
				else if (val <= 0xa7ef)
					tblcode = val - 0xa7b9 + 0x4850;
				break;
			case 0x800:
				// These three codes keep tblcode at 0x4040.
				if (val == 0xa8a5 || val == 0xa8a7 || val == 0xa8b0)
					break;
				tblcode = val - 0xa8a1 + 0x4b41;
				break;
			case 0x900:
				tblcode = val - 0xa9a1 + 0x4ba0;
				break;
			case 0xa00:
				if (val <= 0xaaf3)
					tblcode = val - 0xaaa1 + 0x4441;
				break;
			case 0xb00:
				if (val <= 0xabf6)
					tblcode = val - 0xaba1 + 0x4541;
				break;
			case 0xc00:
				if (val <= 0xacc1)
					tblcode = val - 0xaca1 + 0x4a41;
				else if (val > 0xacd0 && val <= 0xacf1)
					tblcode = val - 0xacd1 + 0x4a62;
				break;
			default:
				break;
			}
			// tblcode is still 0x4040 when no branch in the switch set it.
			mixv = tblcode;
		}
		return mixv;
	}

	/**
	 * change composite code ---> combination code
	 * @param comp2 composite code
	 * @return combination code
	 */
	public static int compToComb(int comp2) {
		int comb_val = 0;
		int Ci_val = 0, V_val = 0, Cf_val = 0;
		// Binary search over the 19 row starts in column 0 of cmp_srchtbl for the initial whose
		// block contains comp2.
		int lo_idx = 0, hi_idx = 18, mid_idx = (lo_idx + hi_idx) / 2;

		int disp, mask;

		/* find Ci_val */
		while (lo_idx < hi_idx) {
			mid_idx = (lo_idx + hi_idx) / 2;

			if (comp2 < cmp_srchtbl[mid_idx][0])
				hi_idx = mid_idx - 1;
			else if (comp2 >= cmp_srchtbl[mid_idx + 1][0])
				lo_idx = mid_idx + 1;
			else
				break;
		}
		// Midpoint of the final bounds; when the loop breaks this equals mid_idx.
		Ci_val = (lo_idx + hi_idx) / 2;
		/* find V_val: last non-empty entry before the first one above comp2 */
		for (int ii = 1; ii <= 20; ii++)
			if (comp2 < cmp_srchtbl[Ci_val][ii]) {
				// Steps back from the first start above comp2, skipping zero entries (vowels with
				// no syllables for this initial); if no entry exceeds comp2, vowel index 20 is
				// used.
				V_val = ii;
				while (cmp_srchtbl[Ci_val][--V_val] == 0)
					;
				break;
			} else if (ii == 20)
				V_val = ii;

		/* find Cf_val */
		long Cfbit;
		// disp is comp2's position within this initial/vowel group, counted in codes.
		disp = comp2 - cmp_srchtbl[Ci_val][V_val];
		mask = (cmp_srchtbl[Ci_val][V_val] & 0xff);
		// Codes within a row run to 0xfe and the next row starts at 0xa1, so crossing rows adds
		// 162 extra. Example: start 0xb0fd and comp2 0xb1a1 give disp 164, 0xfd + 164 > 0xfe, and
		// disp becomes 2.
		if (mask + disp > 0xfe)
			disp -= 162;
		int ee = 0;
		// Bit n of the bitmap is set when final code n exists for this initial and vowel.
		Cfbit = cmp_bitmap[Ci_val][V_val];

		Cf_val = -1;
		// Cf_val ends at the bit position of the (disp+1)-th set bit. Example: bits 0 and 2 set
		// with disp 1 gives Cf_val 2.
		for (int count = -1; count < disp; Cf_val++) {
			if ((Cfbit & 0x01) != 0)
				count++;
			Cfbit = Cfbit >> 1;
		}

		// Packs bit 15, initial+2 in bits 10-14, the ibm_v vowel code in bits 5-9 and the final in
		// bits 0-4; ee is always 0.
		comb_val = (ee | ibm_v[V_val]) << 5 | Cf_val | (Ci_val + 2) << 10 | 0x8000;

		return comb_val;
	}

	/**
	 * combination code ---> composite code
	 * @param comb2 combination code
	 * @return composite code
	 */
	public static int combToComp(int comb2) {
		int comp_val = 0;
		int Ci_val = 0, V_val = 0, Cf_val = 0;
		int mask, cnt, ii;
		long Cfbit;

		// Initial field minus 2, so the fill value 1 gives -1 and is rejected below.
		Ci_val = ((comb2 & 0x7fff) >> 10) - 2;
		V_val = ((comb2 & 0x03ff) >> 5);
		/* index of V_val in ibm_v, or ibm_v.length if absent */
		for (ii = 0; ii < ibm_v.length && ibm_v[ii] != V_val; ii++)
			;
		// A vowel code not in ibm_v, or the fill initial (Ci_val -1), has no KS syllable.
		if (ii == ibm_v.length || Ci_val < 0)
			return comp_val;
		V_val = ii;
		Cf_val = (comb2 & 0x001f);
		comp_val = cmp_srchtbl[Ci_val][V_val];
		Cfbit = cmp_bitmap[Ci_val][V_val];
		cnt = 0;
		// cnt counts the existing finals below Cf_val, which is the syllable's rank within its
		// group; this is the inverse of the loop in compToComb.
		for (ii = 0; ii < Cf_val; ii++) {
			if ((Cfbit & 0x01) != 0)
				cnt++;
			Cfbit = Cfbit >> 1;
		}
		mask = (cmp_srchtbl[Ci_val][V_val] & 0xff);
		// Wraps into the next row. Example: start 0xb0fd and cnt 2 give 0xb000 + 0x1a1 + 0xff -
		// 0xff = 0xb1a1.
		if (mask + cnt > 0xfe) {
			comp_val = (comp_val & 0xff00) + 0x1a1;
			comp_val = comp_val + (mask + cnt) - 0xff;
		} else
			comp_val += cnt;
		return comp_val;
	}
}
