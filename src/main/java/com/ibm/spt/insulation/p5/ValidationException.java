/*
 * Checked exception that carries a ValidationMessage in a package-visible field.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.ValidationMessage;

class ValidationException extends Exception
{
	static final long serialVersionUID = 1985L;

	ValidationMessage m_msg = null;
	
	ValidationException(ValidationMessage msg)
	{
		m_msg = msg;
	}
}
