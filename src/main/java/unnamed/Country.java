/*
 * Keeps a fixed table of countries, each a two-letter uppercase code paired with an English
 * display name, built once when the class is loaded. Callers get the whole table from getCountries
 * and read each entry through getName and getCode. There is no lookup by code, so finding one
 * entry means scanning the array. The constructor is private, so the entries in the table are the
 * only Country objects that can exist, and none of them changes after construction because neither
 * field has a setter.
 */
package unnamed;

public final class Country {

    /**
     * Static table of every Country instance, filled in declaration order by the static
     * initializer before any method of the class can run. This order is the one callers see when
     * they iterate the entries. It is roughly alphabetical by display name, but some names are
     * filed under a key word rather than their first letter, such as "Federated States of
     * Micronesia" among the M entries and "British Virgin Islands" among the V entries, so code
     * that needs a strict order must sort the names itself. It is not declared final, but nothing
     * in the class assigns it again.
     */
    private static Country[] COUNTRIES = new Country[] {
        new Country("AF", "Afghanistan"),
        new Country("AX", "Åland Islands"),
        new Country("AL", "Albania"),
        new Country("DZ", "Algeria"),
        new Country("AS", "American Samoa"),
        new Country("AD", "Andorra"),
        new Country("AO", "Angola"),
        new Country("AI", "Anguilla"),
        new Country("AQ", "Antarctica"),
        new Country("AG", "Antigua & Barbuda"),
        new Country("AR", "Argentina"),
        new Country("AM", "Armenia"),
        new Country("AW", "Aruba"),
        new Country("AU", "Australia"),
        new Country("AT", "Austria"),
        new Country("AZ", "Azerbaijan"),
        new Country("BS", "Bahamas"),
        new Country("BH", "Bahrain"),
        new Country("BD", "Bangladesh"),
        new Country("BB", "Barbados"),
        new Country("BY", "Belarus"),
        new Country("BE", "Belgium"),
        new Country("BZ", "Belize"),
        new Country("BJ", "Benin"),
        new Country("BM", "Bermuda"),
        new Country("BT", "Bhutan"),
        new Country("BO", "Bolivia"),
        new Country("BA", "Bosnia & Herzegovina"),
        new Country("BW", "Botswana"),
        new Country("BV", "Bouvet Island"),
        new Country("BR", "Brazil"),
        new Country("IO", "British Indian Ocean Territory"),
        new Country("BN", "Brunei Darussalam"),
        new Country("BG", "Bulgaria"),
        new Country("BF", "Burkina Faso"),
        new Country("BI", "Burundi"),
        new Country("KH", "Cambodia"),
        new Country("CM", "Cameroon"),
        new Country("CA", "Canada"),
        new Country("CV", "Cape Verde"),
        new Country("KY", "Cayman Islands"),
        new Country("CF", "Central African Republic"),
        new Country("TD", "Chad"),
        new Country("CL", "Chile"),
        new Country("CN", "China"),
        new Country("CX", "Christmas Island"),
        new Country("CC", "Cocos (Keeling) Islands"),
        new Country("CO", "Colombia"),
        new Country("KM", "Comoros"),
        new Country("CG", "Congo"),
        new Country("CD", "Democratic Republic of the Congo"),
        new Country("CK", "Cook Islands"),
        new Country("CR", "Costa Rica"),
        new Country("CI", "Côte D'Ivoire"),
        new Country("HR", "Croatia"),
        new Country("CU", "Cuba"),
        new Country("CY", "Cyprus"),
        new Country("CZ", "Czech Republic"),
        new Country("DK", "Denmark"),
        new Country("DJ", "Djibouti"),
        new Country("DM", "Dominica"),
        new Country("DO", "Dominican Republic"),
        new Country("EC", "Ecuador"),
        new Country("EG", "Egypt"),
        new Country("SV", "El Salvador"),
        new Country("GQ", "Equatorial Guinea"),
        new Country("ER", "Eritrea"),
        new Country("EE", "Estonia"),
        new Country("ET", "Ethiopia"),
        new Country("FK", "Falkland Islands (Malvinas)"),
        new Country("FO", "Faroe Islands"),
        new Country("FJ", "Fiji"),
        new Country("FI", "Finland"),
        new Country("FR", "France"),
        new Country("GF", "French Guiana"),
        new Country("PF", "French Polynesia"),
        new Country("TF", "French Southern Territories"),
        new Country("GA", "Gabon"),
        new Country("GM", "Gambia"),
        new Country("GE", "Georgia"),
        new Country("DE", "Germany"),
        new Country("GH", "Ghana"),
        new Country("GI", "Gibraltar"),
        new Country("GR", "Greece"),
        new Country("GL", "Greenland"),
        new Country("GD", "Grenada"),
        new Country("GP", "Guadeloupe"),
        new Country("GU", "Guam"),
        new Country("GT", "Guatemala"),
        new Country("GG", "Guernsey"),
        new Country("GN", "Guinea"),
        new Country("GW", "Guinea-Bissau"),
        new Country("GY", "Guyana"),
        new Country("HT", "Haiti"),
        new Country("HM", "Heard Island & McDonald Islands"),
        new Country("VA", "Holy See (Vatican City State)"),
        new Country("HN", "Honduras"),
        new Country("HK", "Hong Kong"),
        new Country("HU", "Hungary"),
        new Country("IS", "Iceland"),
        new Country("IN", "India"),
        new Country("ID", "Indonesia"),
        new Country("IR", "Islamic Republic of Iran"),
        new Country("IQ", "Iraq"),
        new Country("IE", "Ireland"),
        new Country("IM", "Isle Of Man"),
        new Country("IL", "Israel"),
        new Country("IT", "Italy"),
        new Country("JM", "Jamaica"),
        new Country("JP", "Japan"),
        new Country("JE", "Jersey"),
        new Country("JO", "Jordan"),
        new Country("KZ", "Kazakhstan"),
        new Country("KE", "Kenya"),
        new Country("KI", "Kiribati"),
        new Country("KP", "Democratic People's Republic of Korea"),
        new Country("KR", "Republic of Korea"),
        new Country("KW", "Kuwait"),
        new Country("KG", "Kyrgyzstan"),
        new Country("LA", "Lao People's Democratic Republic"),
        new Country("LV", "Latvia"),
        new Country("LB", "Lebanon"),
        new Country("LS", "Lesotho"),
        new Country("LR", "Liberia"),
        new Country("LY", "Libyan Arab Jamahiriya"),
        new Country("LI", "Liechtenstein"),
        new Country("LT", "Lithuania"),
        new Country("LU", "Luxembourg"),
        new Country("MO", "Macao"),
        new Country("MK", "Macedonia (Former Yugoslav Republic)"),
        new Country("MG", "Madagascar"),
        new Country("MW", "Malawi"),
        new Country("MY", "Malaysia"),
        new Country("MV", "Maldives"),
        new Country("ML", "Mali"),
        new Country("MT", "Malta"),
        new Country("MH", "Marshall Islands"),
        new Country("MQ", "Martinique"),
        new Country("MR", "Mauritania"),
        new Country("MU", "Mauritius"),
        new Country("YT", "Mayotte"),
        new Country("MX", "Mexico"),
        new Country("FM", "Federated States of Micronesia"),
        new Country("MD", "Republic of Moldova"),
        new Country("MC", "Monaco"),
        new Country("MN", "Mongolia"),
        new Country("ME", "Montenegro"),
        new Country("MS", "Montserrat"),
        new Country("MA", "Morocco"),
        new Country("MZ", "Mozambique"),
        new Country("MM", "Myanmar"),
        new Country("NA", "Namibia"),
        new Country("NR", "Nauru"),
        new Country("NP", "Nepal"),
        new Country("NL", "Netherlands"),
        new Country("AN", "Netherlands Antilles"),
        new Country("NC", "New Caledonia"),
        new Country("NZ", "New Zealand"),
        new Country("NI", "Nicaragua"),
        new Country("NE", "Niger"),
        new Country("NG", "Nigeria"),
        new Country("NU", "Niue"),
        new Country("NF", "Norfolk Island"),
        new Country("MP", "Northern Mariana Islands"),
        new Country("NO", "Norway"),
        new Country("OM", "Oman"),
        new Country("PK", "Pakistan"),
        new Country("PW", "Palau"),
        new Country("PS", "Occupied Palestinian Territory"),
        new Country("PA", "Panama"),
        new Country("PG", "Papua New Guinea"),
        new Country("PY", "Paraguay"),
        new Country("PE", "Peru"),
        new Country("PH", "Philippines"),
        new Country("PN", "Pitcairn"),
        new Country("PL", "Poland"),
        new Country("PT", "Portugal"),
        new Country("PR", "Puerto Rico"),
        new Country("QA", "Qatar"),
        new Country("RE", "Reunion"),
        new Country("RO", "Romania"),
        new Country("RU", "Russian Federation"),
        new Country("RW", "Rwanda"),
        new Country("BL", "Saint Barthélemy"),
        new Country("SH", "Saint Helena"),
        new Country("KN", "Saint Kitts & Nevis"),
        new Country("LC", "Saint Lucia"),
        new Country("MF", "Saint Martin"),
        new Country("PM", "Saint Pierre & Miquelon"),
        new Country("VC", "Saint Vincent & Grenadines"),
        new Country("WS", "Samoa"),
        new Country("SM", "San Marino"),
        new Country("ST", "Sao Tome & Principe"),
        new Country("SA", "Saudi Arabia"),
        new Country("SN", "Senegal"),
        new Country("RS", "Serbia"),
        new Country("SC", "Seychelles"),
        new Country("SL", "Sierra Leone"),
        new Country("SG", "Singapore"),
        new Country("SK", "Slovakia"),
        new Country("SI", "Slovenia"),
        new Country("SB", "Solomon Islands"),
        new Country("SO", "Somalia"),
        new Country("ZA", "South Africa"),
        new Country("GS", "South Georgia & South Sandwich Islands"),
        new Country("ES", "Spain"),
        new Country("LK", "Sri Lanka"),
        new Country("SD", "Sudan"),
        new Country("SR", "Suriname"),
        new Country("SJ", "Svalbard & Jan Mayen"),
        new Country("SZ", "Swaziland"),
        new Country("SE", "Sweden"),
        new Country("CH", "Switzerland"),
        new Country("SY", "Syrian Arab Republic"),
        new Country("TW", "Taiwan"),
        new Country("TJ", "Tajikistan"),
        new Country("TZ", "Tanzania"),
        new Country("TH", "Thailand"),
        new Country("TL", "Timor-Leste"),
        new Country("TG", "Togo"),
        new Country("TK", "Tokelau"),
        new Country("TO", "Tonga"),
        new Country("TT", "Trinidad And Tobago"),
        new Country("TN", "Tunisia"),
        new Country("TR", "Turkey"),
        new Country("TM", "Turkmenistan"),
        new Country("TC", "Turks & Caicos Islands"),
        new Country("TV", "Tuvalu"),
        new Country("UG", "Uganda"),
        new Country("UA", "Ukraine"),
        new Country("AE", "United Arab Emirates"),
        new Country("GB", "United Kingdom"),
        new Country("US", "United States"),
        new Country("UM", "US Minor Outlying Islands"),
        new Country("UY", "Uruguay"),
        new Country("UZ", "Uzbekistan"),
        new Country("VU", "Vanuatu"),
        new Country("VE", "Venezuela"),
        new Country("VN", "Vietnam"),
        new Country("VG", "British Virgin Islands"),
        new Country("VI", "US Virgin Islands"),
        new Country("WF", "Wallis & Futuna"),
        new Country("EH", "Western Sahara"),
        new Country("YE", "Yemen"),
        new Country("ZM", "Zambia"),
        new Country("ZW", "Zimbabwe")
    }; // End declaration

    /**
     * Two-letter code given by the constructor and never reassigned; every entry in the table
     * supplies exactly two capital letters, so code that compares against it must use uppercase.
     */
    private String code;

    /**
     * English display name for the entry. Names may contain spaces, "&", parentheses, apostrophes
     * and non-ASCII letters such as "Å", "ô" and "é", so code that parses, escapes or encodes
     * names must allow for them, and the source must be compiled with the encoding it was saved in
     * for those letters to come through intact.
     */
    private String name;

    /**
     * Returns the static table itself rather than a copy, so every call yields the same array
     * object in the declaration order above and every caller shares the same entries. The result
     * is never null or empty, since the static initializer fills it before any call can reach this
     * method.
     */
    public static final Country[] getCountries() {
        return COUNTRIES;

    }

    /**
     * Private, so only the table initializer above builds instances; both arguments are stored
     * unchanged, and every literal entry passes a non-null code and name.
     */
    private Country(final String code, final String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the display name stored at construction, which is non-null for every entry in the
     * table.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Returns the two-letter code stored at construction, which is uppercase for every entry in
     * the table.
     */
    public final String getCode() {
        return this.code;
    }

} // End class
