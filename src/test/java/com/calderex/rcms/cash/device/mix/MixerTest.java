/*
 * Checks the note mix for a withdrawal against five cassettes, rebuilt for each test and then
 * varied per test through their stock and low thresholds. The mix helper runs the default mixer
 * for EUR, and the last test compares its result with a large bills mixer capped at a largest
 * note.
 */
package com.calderex.rcms.cash.device.mix;

import com.calderex.device.cdm.Currency;
import com.calderex.device.cdm.DefaultModuleDenomination;
import com.calderex.device.cdm.DefaultModuleMapping;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.Note;

import java.math.BigDecimal;

import junit.framework.TestCase;

/**
 * The note mix of a withdrawal paid out by the dispenser: cassettes of 10, 20,
 * 50 and 100 EUR (and one of USD), as many notes as the cassettes hold above
 * their low thresholds, the largest notes first.
 */
public class MixerTest extends TestCase {

  private static final Currency EUR = new Currency("EUR", "Euro");

  private DefaultModuleMapping mapping = new DefaultModuleMapping();

  private ModuleDenomination stock = new DefaultModuleDenomination();

  private ModuleDenomination lowThresholds = new DefaultModuleDenomination();

  /**
   * The mixer gets the denomination objects it fills from this factory.
   */
  private DenominationFactory factory = new DenominationFactory() {
    public ModuleDenomination createModuleDenomination() {
      return new DefaultModuleDenomination();
    }
  };

  private ModuleIdentification[] cassettes = new ModuleIdentification[5];

  /**
   * JUnit 3 calls setUp before each test, so stock and threshold changes made in one test never
   * reach another.
   */
  protected void setUp() {
    String[] notes = {"10", "20", "50", "100"};
    for (int i = 0; i < 5; i++) {
      cassettes[i] = new ModuleIdentification(i + 1, "Cassette " + (i + 1));
      // The fifth cassette holds USD, so an EUR mix must leave it out.
      mapping.put(cassettes[i], i < 4 ? new Note(EUR, new BigDecimal(notes[i])) : new Note(new Currency("USD", "US Dollar"), new BigDecimal("100")));
      stock.acc(cassettes[i], 10);
      lowThresholds.acc(cassettes[i], 0);
    }
  }

  private MixResult mix(String amount) {
    return Mixer.createMixer(null).mix(new BigDecimal(amount), "EUR", lowThresholds, stock, mapping, factory);
  }

  public void testMixesTheExactAmountWithOneNoteOfEachValue() {
    // 180 = 100 + 50 + 20 + 10, so one note comes from each EUR cassette, none from the USD one,
    // and nothing is missing.
    MixResult result = mix("180");
    for (int i = 0; i < 4; i++) {
      assertEquals(new Integer(1), result.getDenomination().get(cassettes[i]));
    }
    assertNull(result.getDenomination().get(cassettes[4]));
    assertNull(result.getMissing());
  }

  public void testTellsWhatIsMissingWhenTheCassettesRunShort() {
    // Usable notes: the 100s hold 3 minus a threshold of 1, giving 2; the 50s hold 1; the 20s
    // none; the 10s 3.
    stock.put(cassettes[3], new Integer(3));
    lowThresholds.put(cassettes[3], new Integer(1));
    stock.put(cassettes[2], new Integer(1));
    stock.put(cassettes[1], new Integer(0));
    stock.put(cassettes[0], new Integer(3));
    MixResult result = mix("505");
    // 2 x 100 above the threshold, 1 x 50, 3 x 10
    assertEquals(new Integer(2), result.getDenomination().get(cassettes[3]));
    assertEquals(new Integer(3), result.getDenomination().get(cassettes[0]));
    // 505 splits into 280 paid (200 + 50 + 30), 220 missing, and a remainder of 5 that lies below
    // the smallest note of 10.
    assertEquals(new BigDecimal("220"), result.getMissing());
    assertEquals(new BigDecimal("5"), result.getRemainder());
  }

  public void testPrefersLargeBillsUpToTheLargestNoteSet() {
    // The default mixer pays 200 as 2 x 100; with the largest note set to 50, the same amount
    // becomes 4 x 50.
    assertEquals(new Integer(2), mix("200").getDenomination().get(cassettes[3]));
    LargeBillsMixer mixer = new LargeBillsMixer();
    mixer.setLargestNote(new Note(EUR, new BigDecimal("50")));
    MixResult result = mixer.mix(new BigDecimal("200"), "EUR", lowThresholds, stock, mapping, factory);
    assertEquals(new Integer(4), result.getDenomination().get(cassettes[2]));
    assertNull(result.getDenomination().get(cassettes[3]));
  }
}
