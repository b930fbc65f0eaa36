/*
 * Holds a country code and whether the server marks it as in the EEA.
 */
package com.garvinix.template.domain.eea;

public class EEA {

    public String country;
    public boolean eea;
}
