/*
 * Wraps a CmacKey as an AES-CMAC MessageAuthenticator, refusing construction with
 * GeneralSecurityException when FIPS_MODE is not compatible.
 */
package app.crypto;

import fips.FipsUtil;
import mac.CmacKey;
import mac.MessageAuthenticator;

import java.security.GeneralSecurityException;

public final class AesCmac implements MessageAuthenticator {
  private final CmacKey key;
  private static final FipsUtil.Compatibility FIPS_MODE = FipsUtil.Compatibility.ALGORITHM_NOT_FIPS;

  public AesCmac(CmacKey key) throws GeneralSecurityException {
    // FIPS_MODE is fixed to ALGORITHM_NOT_FIPS, so whether this throws depends only on what
    // isCompatible returns for that value.
    if (!FIPS_MODE.isCompatible()) {
      throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
    }
    this.key = key;
  }
}
