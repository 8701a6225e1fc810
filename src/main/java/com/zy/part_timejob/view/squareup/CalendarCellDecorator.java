package com.zy.part_timejob.view.squareup;

import java.util.Date;

/** A callback used to customize the state of a day's cell. */
public interface CalendarCellDecorator {
  /**
   * Populate any custom state on {@code cellView} before its displayed to the user.
   */
  void decorate(CalendarCellView cellView, Date date);
}
