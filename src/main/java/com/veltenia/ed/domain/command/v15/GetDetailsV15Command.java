package com.veltenia.ed.domain.command.v15;

import com.veltenia.ed.domain.command.GetDetailsCommand;

/**
 * V15 details request. It carries the same parameters as the plain details request.
 */
public class GetDetailsV15Command extends GetDetailsCommand {
}
