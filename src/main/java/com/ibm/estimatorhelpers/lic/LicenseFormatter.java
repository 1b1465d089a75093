package com.ibm.estimatorhelpers.lic;

import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.util.Locale;

/**
 *  Each web site must have objects of this class to complete all the
 *  customizations related to the web site's hosted tools in the license.
 */
public interface LicenseFormatter
{
    /**
     * Request parameter name for the chosen license language. LicenseHandler reads it on submit
     * and keeps a value only if it equals an entry of getLangSelections exactly.
     * getSideBarTutorials may return null, and then no tutorial is added.
     */
    String LICENSE_LANGUAGE_FIELD = "licLang";

    /**
     * Generates the License portion of the License Page.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     * @param currentLicenseLanguage Language Code you want the license generated in.
     * @param includeHelpLinks True/False whether webPage has help links on it.
     * @return String of the output generated.
     */
    String generateLicense(String currentLicenseLanguage, boolean includeHelpLinks);

    /**
     * Get method for the Tutorials in the side bar of the License Page.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     * @param lcl Locale of the page.
     * @return String of the tutorials added into the side bar.
     */
    String getSideBarTutorials(Locale lcl);

    /**
     * Generates the tool defined abstract at the top of the License page.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     * @param lcl Locale of the page.
     * @return String of the abstract information.
     */
    String generateToolAbstract(Locale lcl);

    /**
     * Method to generate the language drop down box on the License page.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     * @param currentUser BasicUser running the estimator.
     * @return String output of the language dropdowns.
     */
    String generateLanguageDropdown(BasicUser currentUser);

    /**
     * Get method for the String[] of language selections.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     * @return String[] of the language selections
     */
    String[] getLangSelections();

}
